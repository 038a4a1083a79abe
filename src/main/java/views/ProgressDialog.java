/*
 * Shows and hides a spinner dialog for one activity, with no title and no way to cancel it. run
 * creates the dialog on its first call and reuses it afterwards, showing it only while the
 * activity is not finishing. ClosePD dismisses it if it is showing. Both catch and print any
 * exception instead of throwing it.
 */
package views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a screen's background task runs.
 */
public class ProgressDialog {
    private final Activity activity;
    private Dialog dialog;

    public ProgressDialog(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            if (dialog == null) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(activity));
                dialog.setCancelable(false);
            }
            // Checking isShowing first means calling run again while the spinner is up does
            // nothing.
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ClosePD() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
