/*
 * Robolectric tests that press the editor's crop button, run the crop screen on the intent the
 * editor started, and check the cropped file it returns. setUp writes a 400x300 PNG in red, blue,
 * green and yellow quarters and opens the editor on it. openCrop checks the request code of the
 * started screen. cropWith clicks one ratio, checks that only that ratio button is selected,
 * presses done and returns the result intent. The pixel checks rely on native graphics mode.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import editor.boys.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The crop screen and the editor taking its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * The ratio buttons, in the same order as the expected sizes in
     * eachRatioCropsTheLargestCentredFrameOfItsShape.
     */
    private static final int[] RATIOS = {R.id.txt_crop_free, R.id.txt_crop_fit, R.id.txt_crop_11, R.id.txt_crop_43,
            R.id.txt_crop_169, R.id.txt_crop_34, R.id.txt_crop_916};
    private File photo;
    private EditorActivity editor;

    /** A 400x300 photo in four coloured quarters, open in the editor. */
    @Before
    public void setUp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            Paint paint = new Paint();
            paint.setColor(colors[i]);
            // Quarter i sits in column i % 2 and row i / 2, so i = 3 (yellow) fills x 200..400 and
            // y 150..300, the bottom right.
            canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quarters.png");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("Imagepath", photo.getAbsolutePath())).setup().get();
    }

    private IntentForResult openCrop() {
        editor.findViewById(R.id.txt_crop).performClick();
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // Pins the request code the editor uses when it starts the crop screen.
        assertEquals(36556, crop.requestCode);
        return crop;
    }

    /** Crops with the ratio button and returns the result the crop screen gives back. */
    private Intent cropWith(IntentForResult crop, int ratio) {
        // Builds the crop screen from the very intent the editor started, so it reads exactly the
        // extras the editor sent.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        activity.findViewById(ratio).performClick();
        for (int id : RATIOS) {
            assertEquals(id == ratio, activity.findViewById(id).isSelected());
        }
        activity.findViewById(R.id.img_done).performClick();
        // Done must set RESULT_OK and also finish the crop screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void doneReturnsTheCroppedFileAndTheEditorCropsItNext() {
        IntentForResult crop = openCrop();
        assertEquals(photo.getAbsolutePath(), crop.intent.getStringExtra("Imagepath"));
        Intent result = cropWith(crop, R.id.txt_crop_169);
        String cropped = result.getStringExtra("imageUri");
        Bitmap bitmap = BitmapFactory.decodeFile(cropped);
        assertEquals(400, bitmap.getWidth());
        assertEquals(225, bitmap.getHeight());

        // Once the editor gets the result back, the next crop must start from the cropped file,
        // not from the original photo.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertEquals(cropped, openCrop().intent.getStringExtra("Imagepath"));
    }

    @Test
    public void eachRatioCropsTheLargestCentredFrameOfItsShape() {
        // Expected sizes, one per ratio. Free and fit keep 400x300, and so does 4:3. 1:1 gives
        // 300x300. 16:9 keeps the width, and 400 * 9 / 16 = 225 high. 3:4 keeps the height, and
        // 300 * 3 / 4 = 225 wide. 9:16 gives 300 * 9 / 16 = 168.75, truncated to 168.
        int[][] sizes = {{400, 300}, {400, 300}, {300, 300}, {400, 300}, {400, 225}, {225, 300}, {168, 300}};
        for (int i = 0; i < RATIOS.length; i++) {
            Bitmap b = BitmapFactory.decodeFile(cropWith(openCrop(), RATIOS[i]).getStringExtra("imageUri"));
            int w = b.getWidth(), h = b.getHeight();
            assertEquals(sizes[i][0], w);
            assertEquals(sizes[i][1], h);
            // The photo's centre stays the frame's centre, give or take a pixel.
            assertEquals(Color.RED, b.getPixel(w / 2 - 2, h / 2 - 2));
            assertEquals(Color.BLUE, b.getPixel(w / 2 + 1, h / 2 - 2));
            assertEquals(Color.GREEN, b.getPixel(w / 2 - 2, h / 2 + 1));
            // Every centred frame still ends inside the yellow bottom-right quarter; for 9:16 the
            // frame spans x 116..284, so its last pixel is yellow.
            assertEquals(Color.YELLOW, b.getPixel(w - 1, h - 1));
        }
    }

    @Test
    public void photoTurnedByExifIsCroppedUpright() throws Exception {
        // Stored 240x160 with red on top; EXIF orientation 6 turns it upright, red on the right.
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 240, 80, red);
        File jpeg = new File(photo.getParent(), "turned.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // Replaces the editor from setUp, so that openCrop works on the turned JPEG.
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("Imagepath", jpeg.getAbsolutePath())).setup().get();

        Bitmap b = BitmapFactory.decodeFile(cropWith(openCrop(), R.id.txt_crop_fit).getStringExtra("imageUri"));
        // Fit keeps the whole photo, so the result has the upright size 160x240 rather than the
        // stored 240x160; this shows the photo was turned before cropping.
        assertEquals(160, b.getWidth());
        assertEquals(240, b.getHeight());
        // Thresholds are used instead of exact colours because the JPEG round trip shifts them.
        // Red at x 150 and blue at x 10 match red on the right.
        assertTrue(Color.red(b.getPixel(150, 120)) > 200 && Color.blue(b.getPixel(10, 120)) > 200);
    }

    @Test
    public void cancelReturnsCanceledAndThePhotoStays() {
        IntentForResult crop = openCrop();
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        activity.findViewById(R.id.img_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The editor receives the cancel result and must keep handing the original photo to the
        // crop screen.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_CANCELED, shadowOf(activity).getResultIntent());
        assertEquals(photo.getAbsolutePath(), openCrop().intent.getStringExtra("Imagepath"));
    }
}
