package editor.boys.tatttoeditor;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.shadows.ShadowEnvironment;

/** Test data: image files, and external storage laid out as on a device. */
final class TestFiles {
    private static Path sd;

    /** A w x h image of one colour, as PNG or (for a .jpg name) JPEG. */
    static File image(File dir, String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Puts the app's external files under external storage, so the FileProvider serves them. One
     * folder for the whole run: the FileProvider keeps the roots it first saw.
     */
    static File externalStorage() throws Exception {
        if (sd == null) {
            sd = Files.createTempDirectory("sdcard");
        }
        ShadowEnvironment.setExternalStorageDirectory(sd);
        ShadowEnvironment.setExternalStoragePublicDirectory(sd);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return sd.toFile();
    }
}
