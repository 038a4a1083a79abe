package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;

import editor.boys.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 4: the photo in the editor, upright by its EXIF orientation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPhotoTest {

    private static EditorActivity open(Intent intent) {
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    @Test
    public void aJpegTurnedByExifIsShownUpright() throws Exception {
        // Stored 160x80, red left and blue right; EXIF says turn it 90 degrees clockwise.
        Bitmap stored = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.RED);
        for (int x = 80; x < 160; x++) {
            for (int y = 0; y < 80; y++) {
                stored.setPixel(x, y, Color.BLUE);
            }
        }
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        stored.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        EditorActivity editor = open(new Intent().putExtra("Imagepath", jpeg.getAbsolutePath()));
        View frame = editor.findViewById(R.id.save_frame);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        int x = shown.getWidth() / 2, y = shown.getHeight() / 2;
        int above = shown.getPixel(x, y - 20), below = shown.getPixel(x, y + 20);
        assertTrue(Color.red(above) > 200 && Color.blue(above) < 60);
        assertTrue(Color.blue(below) > 200 && Color.red(below) < 60);
    }

    @Test
    public void withoutTheExtraTheEditorClosesAndAMissingFileLeavesItEmpty() {
        assertTrue(open(new Intent()).isFinishing());
        EditorActivity editor = open(new Intent().putExtra("Imagepath", "/no/such/photo.jpg"));
        assertFalse(editor.isFinishing());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.layout_frame_pic)).getChildCount());
    }
}
