/*
 * Static helpers with no state of their own: store links and app sharing, toasts, a connectivity
 * check, EXIF-based rotation, writing a bitmap to a JPEG file, and handing a file path to share,
 * set-as and wallpaper targets. SaveBitmap returns the path of the file it wrote. ShareImage and
 * SetAs each take such a path and expose it to other apps through a FileProvider content Uri with
 * a read grant. SetWallpaper decodes the file itself.
 */
package editor.boys.tatttoeditor.Utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import editor.boys.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers the screens share: store links, toasts, images on disk, assets.
 */
public class Utils {
    /**
     * Prefix of the store app's Uri for a package page; the package name is appended to it.
     */
    private static final String STORE_APP = "market://details?id=";
    /**
     * Web fallback for the same page, also sent as the shareable link in ShareAppLink.
     */
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";

    public static void SetStatusbarColor(Activity activity) {
        // setStatusBarColor exists only from API 21, so older versions keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Opens the store app at the package's page, or the store's web page where no store app is.
     */
    public static void AppLinkForRate(Activity activity, String packageName) {
        OpenStore(activity, STORE_APP + packageName, STORE_WEB + packageName);
    }

    /**
     * Opens the store's search for the publisher's other apps.
     */
    public static void MoreAppLink(Activity activity) {
        // The app's own name is the search term, Uri-encoded so spaces and symbols survive as a
        // query parameter.
        String query = Uri.encode(activity.getString(R.string.app_name));
        OpenStore(activity, "market://search?q=" + query, "https://play.google.com/store/search?q=" + query);
    }

    /**
     * Tries the app link first. Only when no activity handles it does it try the web link, and
     * only when that fails too does it show a toast. Exceptions other than
     * ActivityNotFoundException are not caught here.
     */
    private static void OpenStore(Activity activity, String appLink, String webLink) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
            } catch (ActivityNotFoundException ex) {
                ShowToast(activity, "No application can open the store");
            }
        }
    }

    public static void ShareAppLink(Activity activity, String packageName) {
        // Sends the app's name and its web store link as plain text through a chooser, so the user
        // picks the target each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n" + STORE_WEB + packageName);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isInternetConnected(Context context) {
        // True only when there is an active network that reports itself connected; a missing
        // ConnectivityManager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the file it was read from.
     */
    public static Bitmap rotateImage(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            // Orientations other than the three plain rotations, including mirrored ones and a
            // missing tag, leave degrees at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (Exception e) {
            // An unreadable file or a bad path is only logged, and the bitmap then comes back
            // unrotated.
            e.printStackTrace();
        }
        if (degrees == 0) {
            // The same object is returned when no turn is needed, so a caller cannot count on
            // getting a new bitmap.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap places the rotated result in a new bitmap sized to its bounds, so a 90 or
        // 270 turn swaps the sides, e.g. 4000x3000 becomes 3000x4000. The filter flag smooths the
        // resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean IsValidString(String str) {
        // False for null and for the empty string; text of only spaces still counts as valid.
        return str != null && str.length() > 0;
    }

    public static void refreshGallery(Context context, File file) {
        // Asks the media scanner to index the file so gallery apps list it. The scan runs
        // asynchronously and no completion callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Writes the bitmap as a new JPEG in Constant.Save_FOLDER on external storage; returns its
     * path, or null when it could not be written.
     */
    public static String SaveBitmap(Context context, Bitmap bitmap) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), Constant.Save_FOLDER);
            // mkdirs also returns false when the folder already exists, so its result is not
            // checked. A folder that cannot be made shows up as an exception from FileOutputStream
            // below.
            folder.mkdirs();
            // The name comes from the current time in milliseconds, as IMG_<millis>.jpg.
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting; the finally closes the stream even if
                // compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Uri ContentUri(Activity activity, String path) {
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException for a file outside the paths that provider is set up to share.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
    }

    public static void ShareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, ContentUri(activity, path));
        // The read grant is what lets the chosen app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share image"));
    }

    public static void SetAs(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(ContentUri(activity, path), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Set as"));
    }

    public static void SetWallpaper(Activity activity, String path) {
        try {
            // The whole file is decoded at full size before it is handed to the wallpaper manager.
            // Any exception from decoding or setting is caught and reported with a toast.
            WallpaperManager.getInstance(activity).setBitmap(BitmapFactory.decodeFile(path));
            ShowToast(activity, "Wallpaper set");
        } catch (Exception e) {
            e.printStackTrace();
            ShowToast(activity, "Could not set the wallpaper");
        }
    }

    /**
     * The file names in assets/category, or none when the folder is missing.
     */
    public static ArrayList<String> getAssetArray(Context context, String category) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // Names come back relative to the category folder, not as full asset paths. On failure
            // the list stays empty and is never null.
            list.addAll(Arrays.asList(context.getAssets().list(category)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<String> getAssetFontArray(Context context) {
        // Lists the assets/font folder.
        return getAssetArray(context, "font");
    }
}
