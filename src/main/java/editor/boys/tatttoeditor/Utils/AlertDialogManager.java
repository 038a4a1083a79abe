/*
 * Shows themed alert dialogs in three variants: a single OK notice, a rate prompt that can finish
 * the activity on No, and a leave confirmation that finishes the activity on Yes. Each variant
 * picks its theme by SDK level and sets the title only when the title has text. It then attaches
 * buttons directly to the created dialog and shows it. Exceptions thrown while building are
 * printed, and the caller continues.
 */
package editor.boys.tatttoeditor.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

public class AlertDialogManager {

    /**
     * The OK listener is empty because clicking a standard button already closes the dialog.
     */
    public void showAlertDialog(final Activity activity, String title, String message) {
        try {
            android.app.AlertDialog.Builder alertBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                alertBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            } else {
                alertBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar));
            }
            android.app.AlertDialog alertDialog = alertBuilder.create();
            // A null, empty or whitespace-only title, such as "   ", leaves the dialog without a
            // title.
            if (title != null && title.trim().length() > 0) {
                alertDialog.setTitle(title);
            }
            // The message is set even when it is null.
            alertDialog.setMessage(message);
            alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes opens the rating link for this app's own package. No finishes the activity only when
     * isFinish is true.
     */
    public void showAlertDialog(final Activity context, String title, String message, final Boolean isFinish) {
        try {
            android.app.AlertDialog.Builder alertBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                alertBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            } else {
                alertBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar));
            }
            android.app.AlertDialog alertDialog = alertBuilder.create();
            if (title != null && title.trim().length() > 0) {
                alertDialog.setTitle(title);
            }
            alertDialog.setMessage(message);

            alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Utils.AppLinkForRate(context, context.getPackageName());
                }
            });
            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // isFinish is a Boolean, so null throws when it is unboxed. The inner
                        // catch then absorbs it, and the activity stays open.
                        if (isFinish) {
                            context.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes closes the activity without doing any saving itself; No just closes the dialog.
     */
    public void showAlertDialogForSave(final Activity context, String title, String message) {
        try {
            android.app.AlertDialog.Builder alertBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                alertBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
            } else {
                alertBuilder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar));
            }
            final android.app.AlertDialog alertDialog = alertBuilder.create();
            if (title != null && title.trim().length() > 0) {
                alertDialog.setTitle(title);
            }
            alertDialog.setMessage(message);
            alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing the activity also removes its dialog, so no separate dismiss is
                    // needed.
                    context.finish();
                }
            });
            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
