/*
 * Reads an image from the app's assets for ImageLoader. Any failure is logged and gives null, and
 * ImageLoader caches only non-null bitmaps, so a later call tries the asset again.
 */
package editor.boys.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import editor.boys.tatttoeditor.Utils.Debug;

import java.io.InputStream;

public class Utils {
    /**
     * Decodes assets/category/fileName; null when the asset is missing or not an image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String fileName, String category) {
        try {
            InputStream in = context.getAssets().open(category + "/" + fileName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Debug.e("ImageLoader", "getBitmapFromAsset " + category + "/" + fileName + " : " + e);
        }
        return null;
    }
}
