/*
 * Tests saving from the editor and leaving it. setUp grants storage, runs AsyncTasks inline and
 * opens EditorActivity on a 200x150 red photo in temp external storage. addSticker answers the
 * sticker list's request with a solid 60x60 image. saveAndPress finds the one file a save adds to
 * BoysEditor by comparing listings before and after, checks the media scan, toast and dialog, and
 * clicks one of the dialog's views. The back tests build ExitEditor from the intent the editor
 * started and hand its result code back to the editor.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import editor.boys.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Save with the saved-image dialog, and leaving the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndExitTest {
    /**
     * External storage root, under which saves land in the BoysEditor folder.
     */
    private File sd;
    private EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        sd = TestFiles.externalStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File photo = TestFiles.image(sd, "photo.png", 200, 150, Color.RED);
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("Imagepath", photo.getAbsolutePath())).setup().get();
    }

    /**
     * Taps the tattoos button and answers the sticker list it started. The answer is an "image"
     * extra naming a fresh solid sticker file. The looper is then idled so the editor places the
     * sticker.
     */
    private void addSticker(int color) throws Exception {
        editor.findViewById(R.id.txt_tattoos).performClick();
        IntentForResult list = shadowOf(editor).getNextStartedActivityForResult();
        // Always written as temp.png, so each call overwrites the previous sticker file.
        File sticker = TestFiles.image(sd, "temp.png", 60, 60, color);
        shadowOf(editor).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("image", sticker.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves, checks the new file, the gallery and the dialog, and presses the dialog's view. */
    private File saveAndPress(int id) {
        // A listing taken before the save. Removing it from the later listing leaves only the new
        // file, even after earlier saves in the same test.
        List<File> before = Arrays.asList(savedFiles());
        editor.findViewById(R.id.img_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<File> now = new ArrayList<>(Arrays.asList(savedFiles()));
        now.removeAll(before);
        // Exactly one file remains, so each save writes one new file.
        assertEquals(1, now.size());
        File saved = now.get(0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        return saved;
    }

    /**
     * Returns the BoysEditor folder's files. listFiles gives null while the folder does not exist,
     * and that is returned as an empty array.
     */
    private File[] savedFiles() {
        File[] files = new File(sd, "BoysEditor").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesPhotoAndStickerAndTheDialogSharesSetsAsAndSetsTheWallpaper() throws Exception {
        addSticker(Color.BLUE);
        // The saved image is as wide as the save frame. Its centre is the blue sticker and a point
        // 4 px from the left edge is the red photo; the thresholds leave room for blending.
        File saved = saveAndPress(R.id.txt_share);
        Bitmap image = BitmapFactory.decodeFile(saved.getAbsolutePath());
        FrameLayout frame = editor.findViewById(R.id.save_frame);
        assertEquals(frame.getWidth(), image.getWidth());
        int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        int side = image.getPixel(4, image.getHeight() / 2);
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 60);
        assertTrue(Color.red(side) > 200 && Color.blue(side) < 60);

        // Share starts a chooser wrapping an ACTION_SEND whose EXTRA_STREAM is a FileProvider Uri.
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("editor.boys.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // Each call saves again, so each dialog action is checked against its own new file.
        saveAndPress(R.id.txt_setas);
        Intent setAs = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("editor.boys.provider", setAs.getData().getAuthority());

        saveAndPress(R.id.txt_setwall);
        // Set as wallpaper leaves a system wallpaper bitmap in the shadow WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The cancel view only closes the dialog; saveAndPress checks it is no longer showing.
        saveAndPress(R.id.img_cancel);
    }

    @Test
    public void backOpensTheExitScreenAtOnceWhereNoStaysAndYesClosesTheEditor() throws Exception {
        addSticker(Color.BLUE);
        FrameLayout frame = editor.findViewById(R.id.save_frame);
        // Child count before leaving, used to show that No keeps the sticker in place.
        int views = frame.getChildCount();
        editor.onBackPressed();
        // Back starts ExitEditor for a result at once, with request code 36553.
        IntentForResult exit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(36553, exit.requestCode);
        // The exit screen is built from the editor's intent, and its result code is delivered to
        // the editor by hand.
        ExitEditor screen = Robolectric.buildActivity(ExitEditor.class, exit.intent).setup().get();
        screen.findViewById(R.id.txt_no).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(exit.intent, shadowOf(screen).getResultCode(), null);
        // No finishes only the exit screen; the editor stays open with the same views.
        assertFalse(editor.isFinishing());
        assertEquals(views, frame.getChildCount());

        editor.onBackPressed();
        exit = shadowOf(editor).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(ExitEditor.class, exit.intent).setup().get();
        screen.findViewById(R.id.txt_yes).performClick();
        shadowOf(editor).receiveResult(exit.intent, shadowOf(screen).getResultCode(), null);
        // Yes makes the editor finish.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backWhileTheInterstitialIsStillLoadingOpensTheExitScreen() throws Exception {
        // Rewrites photo.png with the same size and colour as in setUp.
        File photo = TestFiles.image(sd, "photo.png", 200, 150, Color.RED);
        // Without visible(), the looper is not run, so the ad's answer stays queued.
        EditorActivity loading = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("Imagepath", photo.getAbsolutePath())).create().start().resume().get();
        // Back still starts the exit screen with code 36553 while the ad's callback is queued.
        loading.onBackPressed();
        assertEquals(36553, shadowOf(loading).getNextStartedActivityForResult().requestCode);
    }
}
