/*
 * Shared base for the app's screens. onCreate hides the title bar, colors the status bar and
 * creates the ProgressDialog in pd. getmAdRequest builds one AdMob request on first use and
 * returns that same instance on later calls. Subclasses call super.onCreate first, so pd exists
 * before they use it.
 */
package editor.boys.tatttoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import editor.boys.ImageLoader.ImageLoader;
import editor.boys.tatttoeditor.Utils.Debug;
import editor.boys.tatttoeditor.Utils.Utils;

import views.ProgressDialog;

public class BaseActivity extends FragmentActivity {
    public ProgressDialog pd;
    public ImageLoader imageLoader;

    private AdRequest adRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any setContentView, so it sits here, ahead of the
        // subclasses' layout calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.SetStatusbarColor(getActivity());
        pd = new ProgressDialog(getActivity());
    }


    /**
     * The request is cached on this activity instance, and the activity argument is not read. If
     * building throws, adRequest stays null and null is returned, so the next call tries to build
     * again.
     */
    public AdRequest getmAdRequest(Activity activity) {
        if (adRequest == null) {
            try {
                Debug.e("AdRequest", "NEW");
                Bundle extras = new Bundle();
                extras.putBoolean("tag_for_under_age_of_consent", false);
                extras.putString("max_ad_content_rating", "G");
                adRequest = new AdRequest.Builder()
                        .tagForChildDirectedTreatment(false)
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .addTestDevice("CC526CFA2F2E9522DE83A0CB92F6A397")
                        .addTestDevice("30BB821803A114F2848759EC1C0E4FF2")
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Debug.e("AdRequest", "OLD");
        }
        return adRequest;
    }


    /**
     * Returns this activity, so anonymous listeners in subclasses can reach it as a Context
     * without writing the outer-class name.
     */
    public Activity getActivity() {
        return this;
    }

    public void SendGoogleReport(String str) {

    }
}
