/*
 * Tests the editor's photo area and its stickers in two ways. The editor tests open a 400x300
 * photo and add 100x100 stickers by answering the sticker or text screen. They then tap and drag
 * at points worked out from the frame centre cx, cy and the half side s. The child count shows
 * whether a delete control or the photo took each touch. The other tests build a white 320x360
 * FrameLayout holding a SandboxView or a StickerView, fix its layout, send touches through
 * dispatchTouchEvent and read pixels from shot.
 */
package editor.boys.tatttoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import editor.boys.R;
import editor.boys.bornander.gestures.SandboxView;
import editor.boys.tatttoeditor.view.StickerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Photo view and stickers: the editor tests read where touches land; the others build the views
 * as the editor does and read pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private EditorActivity act;
    private FrameLayout frame;
    /**
     * Frame centre and half the on-screen side of a new sticker, set by startEditor.
     */
    private float cx, cy, s;
    /**
     * Every boolean the SandboxView listener receives, in order.
     */
    private final List<Boolean> calls = new ArrayList<>();

    /**
     * Makes one pointer per x, y pair, with pointer ids 0, 1 and so on, so two pairs make a
     * two-finger event.
     */
    private static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Each gesture is a down, a single move to the end point and an up, all sent to the frame so
     * it routes them to its children.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0, y0));
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x1, y1));
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x1, y1));
    }

    /**
     * A tap is a drag whose move stays at the down point.
     */
    private void tap(float x, float y) {
        drag(x, y, x, y);
    }

    /**
     * Left half in one colour, right half from w / 2 in the other, so mirroring and turning show
     * up in the pixels.
     */
    private static Bitmap bmp(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        Paint p = new Paint();
        p.setColor(right);
        new Canvas(b).drawRect(w / 2f, 0, w, h, p);
        return b;
    }

    private String file(String name, int w, int h) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        // Writes a black PNG of the given size with javax ImageIO on the test JVM, not through
        // Android graphics.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    private void startEditor() throws Exception {
        Intent intent = new Intent().putExtra("Imagepath", file("photo.png", 400, 300));
        act = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        frame = act.findViewById(R.id.save_frame);
        cx = frame.getWidth() / 2f;
        cy = frame.getHeight() / 2f;
        s = Math.min(frame.getWidth(), frame.getHeight()) / 4f; // half side of a new 100x100 sticker
    }

    /** Adds a 100x100 image as the sticker or text screen returns it. */
    private StickerView add(int tab) throws Exception {
        act.findViewById(tab).performClick();
        // The tab starts a screen for a result; the test answers it with an image path, as that
        // screen would.
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        String path = file("s" + frame.getChildCount() + ".png", 100, 100);
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("image", path));
        // Runs the work posted to the main looper, so the new StickerView is in the frame before
        // it is read.
        ShadowLooper.idleMainLooper();
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** A white frame like save_frame, with the photo if given. */
    private SandboxView frame(Bitmap photo) {
        frame = new FrameLayout(ctx);
        frame.setBackgroundColor(Color.WHITE);
        SandboxView sandbox = new SandboxView(ctx, (v, b) -> calls.add(b));
        if (photo != null) {
            sandbox.setMyBitmap(ctx, photo);
            // The photo view is wrap-content, placed at the right and centred vertically, so
            // fitting it to the frame is left to SandboxView.
            frame.addView(sandbox, new FrameLayout.LayoutParams(-2, -2, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        }
        return sandbox;
    }

    private void layout() {
        // A fixed 320x360 size, so the pixel positions in the tests hold.
        frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 320, 360);
    }

    private Bitmap shot() {
        Bitmap b = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(b));
        return b;
    }

    @Test
    public void stickerScreenAddsStickerInEditModeAndItsDeleteRemovesIt() throws Exception {
        startEditor();
        add(R.id.txt_tattoos);
        // Two children: the photo view and the new sticker. The tap just outside the sticker's
        // top-left corner hits its delete control.
        assertEquals(2, frame.getChildCount());
        tap(cx - s - 10, cy - s - 10);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void textScreenAddsStickerWithoutFlipControl() throws Exception {
        startEditor();
        add(R.id.txt_addText);
        tap(cx + s + 10, cy - s - 10); // no flip there: the photo gets it and ends edit mode
        // Edit mode has ended, so a tap on the delete corner removes nothing and both children
        // stay.
        tap(cx - s - 10, cy - s - 10);
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void touchOutsideReachesPhotoAndTouchOnImageSelectsAndMoves() throws Exception {
        startEditor();
        add(R.id.txt_tattoos);
        // A tap at a corner of the frame reaches the photo and ends edit mode.
        tap(10, 10);
        tap(cx - s - 10, cy - s - 10); // out of edit mode, the delete control is not there
        assertEquals(2, frame.getChildCount());
        // Dragging from the sticker's centre selects it again and moves it 60 down, so its delete
        // control is now at cy - s + 50.
        drag(cx, cy, cx, cy + 60);
        tap(cx - s - 10, cy - s + 50);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void touchOnLowerStickerSelectsItAndTheTopOneLeavesEditMode() throws Exception {
        startEditor();
        add(R.id.txt_tattoos);
        // Moves the first sticker 60 left and 100 down before a second sticker is added at the
        // centre.
        drag(cx, cy, cx - 60, cy + 100);
        StickerView top = add(R.id.txt_tattoos);
        tap(cx - 110, cy + 120); // only on the lower sticker's image
        // The lower sticker is now in edit mode, so this tap on its moved delete corner removes
        // it, and the top sticker drops to index 1.
        tap(cx - 60 - s - 10, cy + 100 - s - 10);
        assertEquals(1, frame.indexOfChild(top));
        // The top sticker left edit mode when the lower one was selected, so there is no delete
        // control here and the count stays at two.
        tap(cx - s - 10, cy - s - 10);
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void photoIsFittedMovedByOneFingerAndFittedAgainForANewSize() {
        SandboxView sandbox = frame(bmp(400, 300, Color.BLACK, Color.GRAY));
        layout();
        Bitmap b = shot();
        // The 400x300 photo fitted to 320 wide is 240 high and centred from y 60 to 300, so y 50
        // is white. Its black and gray halves meet at x 160.
        assertEquals(Color.WHITE, b.getPixel(160, 50));
        assertEquals(Color.BLACK, b.getPixel(100, 180));
        assertEquals(Color.GRAY, b.getPixel(220, 180));
        // A one-finger drag 100 to the left moves the photo 100 left. Gray now spans x 60 to 220,
        // so x 100 is gray and x 250 is white.
        drag(160, 180, 60, 180);
        b = shot();
        assertEquals(Color.GRAY, b.getPixel(100, 180));
        assertEquals(Color.WHITE, b.getPixel(250, 180));
        // The listener was called three times for the three events, with no null argument.
        assertEquals(3, calls.size());
        assertFalse(calls.contains(null));
        // A 200x400 photo is fitted anew by height: 360 / 400 = 0.9 gives 180x360, spanning x 70
        // to 250. So x 60 is white, and black meets gray at 160; the earlier drag no longer
        // applies.
        sandbox.setMyBitmap(ctx, bmp(200, 400, Color.BLACK, Color.GRAY));
        b = shot();
        assertEquals(Color.WHITE, b.getPixel(60, 180));
        assertEquals(Color.BLACK, b.getPixel(100, 180));
        assertEquals(Color.GRAY, b.getPixel(220, 180));
    }

    @Test
    public void twoFingersZoomAndRotatePhotoAboutTheirMidpoint() {
        frame(bmp(400, 300, Color.BLACK, Color.GRAY));
        layout();
        // Puts pointer index 1 into the action bits, so the POINTER_DOWN and POINTER_UP below
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 110, 180));
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | second, 110, 180, 210, 180));
        // The fingers start 100 apart side by side and end 150 apart one above the other, around
        // the same midpoint (160, 180). That is 1.5x and a quarter turn.
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 160, 105, 160, 255));
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | second, 160, 105, 160, 255));
        frame.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 160, 105));
        Bitmap b = shot(); // 1.5x, quarter turn clockwise: left (black) half on top
        assertEquals(Color.BLACK, b.getPixel(200, 100));
        assertEquals(Color.GRAY, b.getPixel(120, 260));
        assertEquals(Color.BLACK, b.getPixel(20, 170));
    }

    private StickerView sticker() {
        frame(null);
        StickerView sticker = new StickerView(ctx);
        // Turns the flip control on for this sticker.
        sticker.setFlipView(true);
        sticker.setBitmap(bmp(100, 100, Color.YELLOW, Color.MAGENTA));
        frame.addView(sticker, new FrameLayout.LayoutParams(-1, -1));
        sticker.setInEdit(true);
        layout(); // the image is 160x160 at (80, 100)
        return sticker;
    }

    @Test
    public void flipMirrorsStickerAndControlsShowOnlyInEditMode() {
        StickerView sticker = sticker();
        int del = shot().getPixel(70, 90);
        // In edit mode a reddish delete control is drawn just outside the image's top-left corner
        // (80, 100).
        assertTrue(Color.red(del) > 150 && Color.green(del) < 100);
        // A tap just outside the image's top-right corner hits the flip control, mirroring magenta
        // to the left and yellow to the right.
        tap(250, 90);
        Bitmap b = shot();
        assertEquals(Color.MAGENTA, b.getPixel(100, 180));
        assertEquals(Color.YELLOW, b.getPixel(220, 180));
        sticker.setInEdit(false);
        // Out of edit mode no control is drawn, so the white background shows at that point.
        assertEquals(Color.WHITE, shot().getPixel(70, 90));
    }

    @Test
    public void resizeHandleScalesAndRotatesStickerAboutItsCentre() {
        sticker();
        drag(240, 260, 60, 280); // 1.25x, quarter turn clockwise: left (yellow) half on top
        Bitmap b = shot();
        // Scaled to 200x200 about (160, 180), the image spans y 80 to 280, so y 90 is inside and y
        // 70 is white.
        assertEquals(Color.YELLOW, b.getPixel(160, 90));
        assertEquals(Color.MAGENTA, b.getPixel(160, 270));
        assertEquals(Color.WHITE, b.getPixel(160, 70));
    }
}
