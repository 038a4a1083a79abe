package editor.boys.tatttoeditor.Utils;

import android.util.Log;

/**
 * Logging through android.util.Log under the caller's tag.
 */
public class Debug {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
