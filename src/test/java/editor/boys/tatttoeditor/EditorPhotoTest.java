/*
 * Robolectric tests for the photo the editor opens from its Imagepath extra. They cover drawing a
 * JPEG upright by its EXIF orientation, closing when the extra is missing, staying empty when the
 * file is missing, and replacing the photo through the picture dialog's gallery and camera
 * choices. open builds and sets up a fresh editor for each intent. cropPathOf reads back the photo
 * the editor is using: it presses crop and takes the Imagepath extra of the started intent.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import editor.boys.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The photo in the editor, upright by its EXIF orientation, and changing it. */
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
        // Fills x 80..159, the right half, with blue.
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
        // A 90 degree clockwise turn puts the stored left (red) half on top and the right (blue)
        // half below.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        EditorActivity editor = open(new Intent().putExtra("Imagepath", jpeg.getAbsolutePath()));
        View frame = editor.findViewById(R.id.save_frame);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shown));
        // Samples 20 pixels above and below the centre of the drawn frame. Upright means red above
        // and blue below; the thresholds allow for JPEG colour loss.
        int x = shown.getWidth() / 2, y = shown.getHeight() / 2;
        int above = shown.getPixel(x, y - 20), below = shown.getPixel(x, y + 20);
        assertTrue(Color.red(above) > 200 && Color.blue(above) < 60);
        assertTrue(Color.blue(below) > 200 && Color.red(below) < 60);
    }

    @Test
    public void withoutTheExtraTheEditorClosesAndAMissingFileLeavesItEmpty() {
        // With no Imagepath extra the editor finishes at once. With a path to no file it stays
        // open but adds no view to layout_frame_pic.
        assertTrue(open(new Intent()).isFinishing());
        EditorActivity editor = open(new Intent().putExtra("Imagepath", "/no/such/photo.jpg"));
        assertFalse(editor.isFinishing());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.layout_frame_pic)).getChildCount());
    }

    @Test
    public void changePictureTakesANewPhotoFromGalleryOrCameraAndCancelCloses() throws Exception {
        File sd = TestFiles.externalStorage();
        // Write permission is granted before the test photos are made on external storage and the
        // editor opens one of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File first = TestFiles.image(sd, "first.png", 40, 30, Color.RED);
        File second = TestFiles.image(sd, "second.png", 40, 30, Color.BLUE);
        EditorActivity editor = open(new Intent().putExtra("Imagepath", first.getAbsolutePath()));

        editor.findViewById(R.id.txt_pic).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picture dialog's cancel must close the dialog.
        dialog.findViewById(R.id.txt_cancel).performClick();
        assertFalse(dialog.isShowing());

        editor.findViewById(R.id.txt_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_gallery).performClick();
        IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // Pins the request code for the gallery pick.
        assertEquals(36551, gallery.requestCode);
        // The gallery answers with the new photo as a file URI, and the editor must then work on
        // that file's path.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        assertEquals(second.getAbsolutePath(), cropPathOf(editor));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        // Registers an activity for the image capture intent, so the device appears to have a
        // camera app.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        editor.findViewById(R.id.txt_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(36552, shot.requestCode);
        // Writes a real image to the output URI the editor handed to the camera, as a camera app
        // would. Success is then reported with no data intent.
        OutputStream out = editor.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        out.write(Files.readAllBytes(first.toPath()));
        out.close();
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // After the shot the editor works on a .jpg file rather than on either PNG test image.
        assertTrue(cropPathOf(editor).endsWith(".jpg"));
    }

    /** The photo the editor works on, as it hands it to the crop screen. */
    private static String cropPathOf(EditorActivity editor) {
        editor.findViewById(R.id.txt_crop).performClick();
        return shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("Imagepath");
    }
}
