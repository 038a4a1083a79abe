package editor.boys.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Shows asset images in list rows, decoding each one once and keeping it for the later rows.
 */
public class ImageLoader {
    private final Context context;
    private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String fileName, ImageView imageView, String category) {
        String key = category + "/" + fileName;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = Utils.getBitmapFromAsset(context, fileName, category);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
    }
}
