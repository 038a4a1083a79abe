/*
 * Tests the sticker list screen. TABS and FOLDERS are parallel arrays: clicking TABS[t] must
 * select that tab alone and fill the grid from assets folder FOLDERS[t]. assertGridShows compares
 * the grid's adapter with the asset listing of a folder. A tapped item must come back as a file
 * whose pixels match the asset. Back must cancel.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import editor.boys.R;
import editor.boys.tatttoeditor.Adapter.DataClass;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sticker list. */
@RunWith(RobolectricTestRunner.class)
public class StickerListTest {
    /**
     * Pairs by index with FOLDERS, so tab ids and folders differ in name: txt_crown shows beard,
     * txt_eye mustache and txt_lips mask.
     */
    private static final int[] TABS = {R.id.txt_cap, R.id.txt_crown, R.id.txt_eye, R.id.txt_glass, R.id.txt_hair,
            R.id.txt_lips, R.id.txt_panjabi, R.id.txt_tie, R.id.txt_Rajsthani};
    private static final String[] FOLDERS = {"cap", "beard", "mustache", "glass", "hair", "mask", "panjabi", "tie", "rajasthani"};
    private StickerListActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // Mounted temp external storage is set up before the screen is created.
        TestFiles.externalStorage();
        activity = Robolectric.buildActivity(StickerListActivity.class).setup().get();
        grid = activity.findViewById(R.id.listView);
    }

    /** The grid shows every image of the folder, and only those. */
    private void assertGridShows(String folder) throws Exception {
        // Requires as many grid items as asset files. Each item must carry the folder as its
        // category and a file name from that listing.
        String[] files = activity.getAssets().list(folder);
        assertEquals(files.length, grid.getAdapter().getCount());
        for (int i = 0; i < files.length; i++) {
            DataClass item = (DataClass) grid.getAdapter().getItem(i);
            assertEquals(folder, item.category);
            assertTrue(Arrays.asList(files).contains(item.SupportMask));
        }
    }

    @Test
    public void eachTabSelectsItselfAloneAndShowsItsFolder() throws Exception {
        // On opening, the crown tab is selected and the grid shows the beard folder.
        assertTrue(activity.findViewById(R.id.txt_crown).isSelected());
        assertGridShows("beard");
        for (int t = 0; t < TABS.length; t++) {
            activity.findViewById(TABS[t]).performClick();
            for (int id : TABS) {
                // Only the clicked tab is selected; every other tab is not.
                assertEquals(id == TABS[t], activity.findViewById(id).isSelected());
            }
            assertGridShows(FOLDERS[t]);
        }
    }

    @Test
    public void aTapReturnsThatImageAndBackCancels() throws Exception {
        activity.findViewById(R.id.txt_tie).performClick();
        // Picks item 1 of the tie folder. The result must be OK, the screen must finish, and the
        // "image" path must decode to the same pixels as that asset.
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap picked = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("image"));
        InputStream in = activity.getAssets().open("tie/" + ((DataClass) grid.getAdapter().getItem(1)).SupportMask);
        Bitmap asset = BitmapFactory.decodeStream(in);
        in.close();
        assertTrue(asset.sameAs(picked));

        // A fresh screen, so that back is tested before any pick.
        StickerListActivity other = Robolectric.buildActivity(StickerListActivity.class).setup().get();
        other.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }
}
