/*
 * Builds three two-button confirmation dialogs that differ in title, message and the action on OK.
 * Two of them open the rating link for a given package through Utils.AppLinkForRate, and one opens
 * Utils.MoreAppLink. Each dialog uses a Holo light theme on Honeycomb and later, or a light
 * no-title theme on older releases. It is created from the builder, gets its buttons attached
 * directly, and is then shown. Exceptions thrown while building or showing are printed and
 * swallowed, so the caller carries on without a dialog.
 */
package editor.boys.tatttoeditor.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class AlertConfirmationDialog {

	////////////// PlayStore Rate this app ///////////////////////////////
	@SuppressWarnings("deprecation")
	public void showRateAlertDialog(final Activity context,
			final String PackageName) {
		try {
			AlertDialog.Builder alertBuilder = null;
			// The context is wrapped in a ContextThemeWrapper so only the dialog takes the chosen
			// theme, not the activity.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
			} else {
				alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,
						android.R.style.Theme_Light_NoTitleBar));
			}
			// The buttons are set on the created dialog, not the builder. The variable is final so
			// the CANCEL listener can refer to it.
			final AlertDialog alertDialog = alertBuilder.create();
			alertDialog.setTitle("RATE");
			alertDialog.setMessage("Would you like to give Rate this app");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// This runs later, on click, outside the surrounding try, so an
							// exception here is not caught by that try. A standard dialog button
							// also closes the dialog, so OK needs no dismiss.
							Utils.AppLinkForRate(context, PackageName);
						}
					});

			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Standard buttons already close the dialog; this call only makes that
							// explicit.
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//////// More_App ///////////
	@SuppressWarnings("deprecation")
	public void showMoreAppAlertDialog(final Activity context) {
		try {
			AlertDialog.Builder alertBuilder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
			} else {
				alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,
						android.R.style.Theme_Light_NoTitleBar));
			}
			final AlertDialog alertDialog = alertBuilder.create();
			alertDialog.setTitle("More Apps");
			alertDialog.setMessage("Check out our more apps in app store?");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Opens the more-apps link; no package name is needed.
							Utils.MoreAppLink(context);
						}
					});

			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the rate dialog, with different wording. OK still opens the rating link for
	 * PackageName.
	 */
	@SuppressWarnings("deprecation")
	public void showPlayStoreAlertDialog(final Activity activity,
			final String PackageName) {
		try {
			AlertDialog.Builder alertBuilder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
			} else {
				alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
						android.R.style.Theme_Light_NoTitleBar));
			}
			final AlertDialog alertDialog = alertBuilder.create();
			alertDialog.setTitle("Confirmation");
			alertDialog.setMessage("Check out this app in app store?");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Uses the activity and package captured when the dialog was built.
							Utils.AppLinkForRate(activity, PackageName);
						}
					});

			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
