/*
 * Shows the launch layout and initializes the Mobile Ads SDK with the app ID string. After a fixed
 * 3000 ms it opens ImageSelection and finishes itself, so back does not return to this screen.
 */
package editor.boys.tatttoeditor;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;

import editor.boys.R;

public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        LoadAdvetise();
        setTimer();
    }

    private void setTimer() {
        // The Handler is created during onCreate on the main thread, so the runnable runs on the
        // UI thread, where starting an activity is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), ImageSelection.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    private void LoadAdvetise() {
        try {
            // Only Resources.NotFoundException is caught, which covers a missing app_ID string.
            MobileAds.initialize(getActivity(), getString(R.string.app_ID));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
