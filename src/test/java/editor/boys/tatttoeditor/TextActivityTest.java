/*
 * Tests the text screen through its views. The field initialisers build a new TextActivity for
 * each test, since JUnit creates one test instance per method. click performs a click and idles
 * the main looper. find walks a dialog's view tree, parent before children, and swatches keeps the
 * views whose GradientDrawable background has a given default colour. drag sends DOWN, ten MOVEs
 * and UP at mid-height, and tap is a drag with no movement. Slider and font list tests check
 * clamping, change reports and scroll bounds.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import editor.boys.R;
import editor.boys.material.Slider;
import editor.boys.tatttoeditor.Adapter.CategoryAdapter;
import editor.boys.tatttoeditor.Adapter.FontModelClass;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import views.HorizontalListView;

/** The text screen, through its sliders, colour dialogs and font list; and their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {
    /**
     * Built as a field, so each test method starts from a freshly set-up screen.
     */
    private final TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
    private final TextView text = activity.findViewById(R.id.txt_main);

    @Test
    public void textIsWrittenStyledAndSavedAsPng() throws Exception {
        click(R.id.lin_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog's first EditText, which opens holding "Your text here".
        EditText input = (EditText) find(edit, v -> v instanceof EditText).get(0);
        assertEquals("Your text here", input.getText().toString());
        input.setText("Hello");
        // The dialog's OK button, found by its label.
        click(find(edit, v -> v instanceof Button && "OK".equals(((Button) v).getText().toString())).get(0));
        assertEquals("Hello", text.getText().toString());

        // The size the user sees survives a shadow colour pick.
        float size = text.getTextSize();
        click(R.id.lin_textEffect);
        click(R.id.frame_shadow_color);
        click(swatches(ShadowDialog.getLatestDialog(), Color.RED).get(0));
        assertEquals(size, text.getTextSize(), 0.01f);
        Slider alpha = activity.findViewById(R.id.slider_text_alpha);
        // A tap at the slider's middle sets the text alpha. The saved PNG is later expected to
        // have its highest alpha at 128 ± 1.
        tap(alpha, alpha.getWidth() / 2f);

        // A 10000 px drag to the right pins the size slider at its top, 60 sp, converted here to
        // pixels.
        drag(activity.findViewById(R.id.slider_text_size), 0, 10000);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60,
                activity.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);

        click(R.id.lin_textcolor);
        click(R.id.frame_color_1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // A colour frame opens the picker titled "Pick a colour".
        assertEquals("Pick a colour", shadowOf(picker).getTitle().toString());
        click(swatches(picker, Color.RED).get(0));
        assertFalse(picker.isShowing());
        // Picking red closes the picker and paints frame_color_1's background red.
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.frame_color_1).getBackground()).getColor());
        click(R.id.chk_multicolor);
        // The multicolour box puts a LinearGradient shader on the text's paint.
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);

        click(R.id.lin_textStyle);
        HorizontalListView fonts = activity.findViewById(R.id.listView);
        // The list is expected to hold one child per file in assets/font.
        assertEquals(activity.getAssets().list("font").length, fonts.getChildCount());
        Typeface before = text.getTypeface();
        // A tap 5 px inside the second child picks that font, so the typeface object changes.
        tap(fonts, fonts.getChildAt(1).getLeft() + 5);
        assertNotSame(before, text.getTypeface());
        shadowOf(Looper.getMainLooper()).idle(); // laid out in the new font

        activity.findViewById(R.id.img_done).performClick();
        // Done is pressed twice. The loop then waits up to 200 rounds of 10 ms, about 2 s, idling
        // the looper each round, until the screen finishes.
        click(R.id.img_done); // a second tap saves again
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("image");
        // The result names temp.png, and the PNG is as wide as the text view.
        assertTrue(path.endsWith("temp.png"));
        BufferedImage png = ImageIO.read(new File(path));
        assertEquals(text.getWidth(), png.getWidth());
        int most = 0; // the text lands at the alpha the user set
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                // The unsigned shift takes the top byte of ARGB, giving alpha from 0 to 255.
                most = Math.max(most, png.getRGB(x, y) >>> 24);
            }
        }
        assertEquals(128, most, 1);
    }

    @Test
    public void emptyTextIsRefusedAndCancelReturnsCanceled() {
        // Done with no text shows a toast and keeps the screen open.
        click(R.id.img_done);
        assertEquals("Please enter your text", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        click(R.id.img_cancel);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancelWhileTheInterstitialIsStillLoadingClosesTheScreen() {
        // Without visible(), the looper is not run, so the ad's answer stays queued.
        TextActivity loading = Robolectric.buildActivity(TextActivity.class).create().start().resume().get();
        loading.findViewById(R.id.img_cancel).performClick();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void sliderKeepsToItsRangeAndReportsOnlyChanges() {
        Slider slider = activity.findViewById(R.id.slider_text_size); // 10..60, starts at 18
        assertEquals(18, slider.getValue());
        // Each report is stored as old position, new position, old value and new value.
        List<float[]> seen = new ArrayList<>();
        slider.setOnPositionChangeListener((s, oldPos, newPos, oldValue, newValue) ->
                seen.add(new float[]{oldPos, newPos, oldValue, newValue}));

        // From the middle, 500 px left goes past the end: the value clamps at 10, and the last
        // report is position 0 with value 10.
        drag(slider, slider.getWidth() / 2f, -500); // past the left end: stays at the minimum
        assertEquals(10, slider.getValue());
        float[] last = seen.get(seen.size() - 1);
        assertEquals(0f, last[1], 0f);
        assertEquals(10f, last[3], 0f);
        int count = seen.size();
        // A further drag left, already at the minimum, adds no report.
        drag(slider, -100, -300); // still at the minimum: nothing to report
        assertEquals(count, seen.size());

        // A value above the range is clamped to 60.
        slider.setValue(1000, false);
        assertEquals(60, slider.getValue());
    }

    @Test
    public void fontListFollowsItsDataAndScrollsOnlyOverItsContent() {
        click(R.id.lin_textStyle);
        HorizontalListView list = activity.findViewById(R.id.listView);
        ArrayList<FontModelClass> many = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Twelve items in one font, enough to be wider than the list.
            many.add(new FontModelClass("DejaVuSerif.ttf", "W"));
        }
        ((CategoryAdapter) list.getAdapter()).addAll(many);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getChildCount());
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));

        // After a far left drag, the last item's right edge meets the list's right edge, and the
        // drag clicks nothing.
        drag(list, list.getWidth() - 10, -10000); // far left: the last item ends at the right edge
        assertEquals(list.getWidth(), list.getChildAt(11).getRight());
        assertTrue(clicked.isEmpty());
        // A tap 5 px inside the right edge hits the last item, position 11.
        tap(list, list.getWidth() - 5);
        assertEquals(List.of(11), clicked);

        drag(list, 10, 10000); // far right: the first item starts at the left edge
        assertEquals(0, list.getChildAt(0).getLeft());

        drag(list, list.getWidth() - 10, -10000);
        ((CategoryAdapter) list.getAdapter()).addAll(new ArrayList<>(many.subList(0, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount()); // content now narrower than the list: back at the start
        assertEquals(0, list.getChildAt(0).getLeft());
    }

    @Test
    public void colourDialogMarksTheColourItOpensWith() {
        click(R.id.lin_textcolor);
        click(R.id.frame_color_2);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker for frame_color_2 opens with exactly its blue swatches selected, and black
        // appears in it once.
        List<View> marked = find(picker, View::isSelected);
        assertEquals(swatches(picker, Color.BLUE), marked);
        assertEquals(1, swatches(picker, Color.BLACK).size());

        // After white is picked, reopening the same frame selects the white swatches.
        click(swatches(picker, Color.WHITE).get(0));
        click(R.id.frame_color_2);
        picker = ShadowDialog.getLatestDialog();
        assertEquals(swatches(picker, Color.WHITE), find(picker, View::isSelected));
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> find(Dialog dialog, Predicate<View> test) {
        // Collects every matching view below the dialog's decor view, in depth-first order.
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), test, found);
        return found;
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, found);
            }
        }
    }

    private static List<View> swatches(Dialog picker, int color) {
        // GradientDrawable.getColor returns a ColorStateList, and its default colour is compared
        // with the given colour.
        return find(picker, v -> v.getBackground() instanceof GradientDrawable
                && ((GradientDrawable) v.getBackground()).getColor().getDefaultColor() == color);
    }

    /** A finger put down at x, moved by dx in ten steps, and lifted, at mid-height. */
    private static void drag(View view, float x, float dx) {
        // The height is read at call time, so the view must already be laid out. Events are 10 ms
        // apart, with the UP at 110 ms.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void tap(View view, float x) {
        // A tap is a drag with dx 0, so DOWN, MOVE and UP all happen at x.
        drag(view, x, 0);
    }
}
