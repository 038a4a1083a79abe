/*
 * Tests the image selection screen with a fresh ImageSelection per test, built after TestFiles
 * points external storage at a temp folder. The helpers grant the storage permission, click a view
 * and read the intent it started for a result, and press buttons of the latest alert dialog and
 * then idle the main looper. Results are delivered by hand with receiveResult. The tests then
 * check that gallery and camera picks open EditorActivity with a file path in "Imagepath". They
 * also cover the permission request and denial, the store, share and disclaimer actions, and the
 * offline ad banner.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.FrameLayout;

import editor.boys.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The image selection screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectionTest {
    /**
     * Temp external storage root; TestFiles keeps one folder for the whole run.
     */
    private File sd;
    private ImageSelection activity;

    @Before
    public void setUp() throws Exception {
        sd = TestFiles.externalStorage();
        activity = Robolectric.buildActivity(ImageSelection.class).setup().get();
    }

    /**
     * Grants WRITE_EXTERNAL_STORAGE to the application. Without it, a tap asks for the permission
     * instead of picking.
     */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Takes the next started intent off the shadow's queue, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the view and returns the intent it started for a result, together with its request
     * code.
     */
    private IntentForResult pick(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void galleryPickOfAFileOrContentUriOpensTheEditorWithItsPath() throws Exception {
        grantStorage();
        File photo = TestFiles.image(sd, "DCIM/a.jpg", 40, 30, Color.RED);
        IntentForResult gallery = pick(R.id.txt_gallery);
        // The gallery uses request code 36551 and starts a chooser whose EXTRA_INTENT holds the
        // ACTION_PICK intent.
        assertEquals(36551, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A file: Uri result makes the screen start EditorActivity with that file's absolute path.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = nextStarted();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("Imagepath"));

        // A content: Uri whose provider names no file: the editor gets a copy of its bytes.
        Uri content = FileProvider.getUriForFile(activity, "editor.boys.provider", photo);
        // Each pick starts a new chooser, and its result is delivered against that new intent.
        gallery = pick(R.id.txt_gallery);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(content));
        File copy = new File(nextStarted().getStringExtra("Imagepath"));
        // The file the editor gets has the same bytes as the photo behind the content Uri.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));

        gallery = pick(R.id.txt_gallery);
        // Clears earlier started intents, so the null check below sees only what the empty result
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // An OK result without a data Uri starts nothing.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        assertNull(nextStarted());
    }

    @Test
    public void cameraShotOpensTheEditorWithTheShotFile() throws Exception {
        grantStorage();
        activity.findViewById(R.id.txt_camera).performClick();
        // No activity resolves ACTION_IMAGE_CAPTURE yet, so the tap only shows this toast.
        assertEquals("This Application do not have Camera Application", ShadowToast.getTextOfLatestToast());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity so the capture intent resolves and the next tap starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        IntentForResult shot = pick(R.id.txt_camera);
        // The camera uses request code 36552, and EXTRA_OUTPUT is a FileProvider Uri with the
        // "editor.boys.provider" authority.
        assertEquals(36552, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("editor.boys.provider", output.getAuthority());
        // Writes three bytes through the output Uri as the shot. The OK result below carries no
        // data intent, and the editor's path must name the file holding those bytes.
        OutputStream out = activity.getContentResolver().openOutputStream(output);
        out.write(new byte[]{1, 2, 3});
        out.close();

        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        File file = new File(nextStarted().getStringExtra("Imagepath"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withoutStorageATapAsksAndAPermanentDenialOffersTheAppSettings() {
        activity.findViewById(R.id.txt_gallery).performClick();
        // Without the permission, the tap shows up as an activity started for result with request
        // code 1010.
        assertEquals(1010, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // On a denied result the screen shows a dialog. Its positive button opens the system
        // details page for package editor.boys.
        activity.onRequestPermissionsResult(1010, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        press(AlertDialog.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:editor.boys", settings.getDataString());
    }

    /**
     * Clicks the given button of the latest alert dialog, then idles the main looper so the
     * click's work runs.
     */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view, accepts the dialog it opens and returns the intent that started.
     */
    private Intent positiveOfDialogOf(int id) {
        activity.findViewById(id).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        return nextStarted();
    }

    @Test
    public void rateMoreAppsAndBackLeadToTheStoreAndNoFinishes() {
        // Rate opens the market details page for editor.boys, and More apps opens a market search.
        assertEquals("market://details?id=editor.boys", positiveOfDialogOf(R.id.txt_rate).getDataString());
        assertTrue(positiveOfDialogOf(R.id.txt_more).getDataString().startsWith("market://search?q="));

        // Back shows a dialog whose positive button opens the store page and whose negative button
        // finishes the screen.
        activity.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=editor.boys", nextStarted().getDataString());
        activity.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLinkAndDisclaimerShowsItsText() {
        activity.findViewById(R.id.txt_share).performClick();
        // Share starts a chooser wrapping an ACTION_SEND whose text holds the store details link.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=editor.boys"));

        activity.findViewById(R.id.txt_Disclaimer).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.Disclaimer), dialog.getTitle().toString());
        assertEquals(activity.getString(R.string.Disclaimer_msg), dialog.getMessage().toString());
    }

    @Test
    public void offlineTheAdFrameShowsThePromoBanner() {
        // With the default network, the ad frame has no background.
        assertNull(((FrameLayout) activity.findViewById(R.id.fl_adplaceholder)).getBackground());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a newly built screen sets the promo banner as the ad frame's
        // background. A second instance is built so its setup sees the change.
        shadowOf(cm).setActiveNetworkInfo(null);
        ImageSelection offline = Robolectric.buildActivity(ImageSelection.class).setup().get();
        FrameLayout frame = offline.findViewById(R.id.fl_adplaceholder);
        assertEquals(R.drawable.promo_banner, shadowOf(frame.getBackground()).getCreatedFromResId());
    }
}
