/*
 * Drives the editor's effect strip under Robolectric with native graphics, so drawn pixels can be
 * read back. Each test writes a one-colour photo with TestFiles.image and opens EditorActivity on
 * it through the "Imagepath" extra. shownColour then samples what the save frame actually draws.
 * The first test runs AsyncTasks inline, so each filter is done when the click returns. The second
 * runs the task on a real thread and joins it before draining the main looper, so whatever the
 * worker posts back is seen.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import editor.boys.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The effect strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    /**
     * Draws the save frame into an offscreen ARGB bitmap of the frame's own size and returns its
     * centre pixel (width/2, height/2). It needs a laid-out frame, because createBitmap rejects a
     * zero width or height.
     */
    private static int shownColour(EditorActivity editor) {
        View frame = editor.findViewById(R.id.save_frame);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void eachItemShowsThePhotoThroughItsLookupAndTheFirstRestoresIt() throws Exception {
        // Runs each AsyncTask body on the calling thread, so the filter has been applied by the
        // time performItemClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File photo = TestFiles.image(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", 80, 60, Color.RED);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("Imagepath", photo.getAbsolutePath())).setup().get();
        View strip = editor.findViewById(R.id.frame_effect);
        editor.findViewById(R.id.txt_filter).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        AdapterView<?> list = editor.findViewById(R.id.listView_effect);
        // Five entries: item 0 is the unfiltered photo, and items 1 to 4 use the lookup drawables.
        assertEquals(5, list.getAdapter().getCount());

        for (int n = 1; n < 5; n++) {
            list.performItemClick(null, n, n);
            // Drains the main looper so the progress dialog's dismissal, posted after the task,
            // has run before the check.
            ShadowLooper.idleMainLooper();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Item n uses drawable "lookup" + (n - 1), so item 3 uses lookup2. For the all-red
            // photo the test expects the centre to equal that lookup's top-left pixel.
            int id = editor.getResources().getIdentifier("lookup" + (n - 1), "drawable", editor.getPackageName());
            int lookup = BitmapFactory.decodeResource(editor.getResources(), id).getPixel(0, 0);
            assertEquals(lookup, shownColour(editor));
        }
        // Item 0 brings back the photo as it was, so the centre is pure red again.
        list.performItemClick(null, 0, 0);
        assertEquals(Color.RED, shownColour(editor));

        // Moving to the crop tool hides the strip and clears the filter tab's selected state.
        editor.findViewById(R.id.txt_crop).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        assertFalse(editor.findViewById(R.id.txt_filter).isSelected());
    }

    @Test
    public void aFilterOnAPhotoThatNoLongerDecodesSaysSoFromTheUiThread() throws Exception {
        File photo = TestFiles.image(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", 80, 60, Color.RED);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("Imagepath", photo.getAbsolutePath())).setup().get();
        // Replaces the photo with three bytes after the editor has opened, so the filter's own
        // decode of the path fails.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Thread[] worker = new Thread[1];
        // Starts the task on a new thread and keeps its handle in a one-slot array, which the
        // lambda can assign to, so the test can join it.
        ShadowPausedAsyncTask.overrideExecutor(task -> (worker[0] = new Thread(task)).start());
        ((AdapterView<?>) editor.findViewById(R.id.listView_effect)).performItemClick(null, 1, 1);
        // The toast is checked only after the worker ends and the main looper runs what it posted.
        worker[0].join();
        ShadowLooper.idleMainLooper();
        assertEquals("Image not found", ShadowToast.getTextOfLatestToast());
        // The failed filter leaves the shown image red.
        assertEquals(Color.RED, shownColour(editor));
    }
}
