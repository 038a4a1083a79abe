package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import editor.boys.tatttoeditor.Utils.CommonUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The splash opens image selection after its 3 s; and the length rule of CommonUtils. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensImageSelectionAfterThreeSeconds() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ImageSelection.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(ImageSelection.class, next).setup();
    }

    @Test
    public void lengthCountsAsciiAsHalfAndRoundsHalfUp() {
        assertEquals(0, CommonUtils.calculateLength(""));
        assertEquals(1, CommonUtils.calculateLength("a"));
        assertEquals(2, CommonUtils.calculateLength("abc"));
        assertEquals(2, CommonUtils.calculateLength("ab\u00e9"));
        assertEquals(2, CommonUtils.calculateLength("\u0000\u0000"));
    }
}
