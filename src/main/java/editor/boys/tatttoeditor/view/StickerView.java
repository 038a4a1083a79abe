/*
 * Draws one sticker bitmap through a matrix and edits it by touch. A drag on the image moves it,
 * the bottom-right handle scales and rotates it about its centre, the top-right handle toggles a
 * mirror, and the top-left handle reports a delete. The matrix holds the move, scale and rotation,
 * while the mirror is a separate flag applied only while drawing. Each down first tests the
 * handles, then the image through the inverse matrix. On every accepted down the OperationListener
 * is told to raise this view and, if it is not yet in edit mode, to edit it.
 */
package editor.boys.tatttoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import editor.boys.R;
import editor.boys.tatttoeditor.Utils.Debug;

/**
 * One sticker image that can be moved, scaled, rotated, flipped and deleted. The view covers the
 * whole editing frame; only touches on the transformed image, or on the corner controls shown in
 * edit mode, are taken, so everything else reaches the views below.
 */
public class StickerView extends View {
    private static final String TAG = "StickerView";

    /**
     * Touch modes are picked on ACTION_DOWN and kept until the finger lifts; DELETE and FLIP act
     * only on ACTION_UP.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;
    private static final int DELETE = 3;
    private static final int FLIP = 4;

    private Bitmap bitmap;
    /** Maps bitmap coordinates to view coordinates; never includes the flip. */
    private final Matrix matrix = new Matrix();
    /**
     * Applied only in onDraw, so corners, hit tests and the resize maths all ignore it.
     */
    private boolean flipped;
    /**
     * Decides whether the flip handle is drawn and hit-tested at all.
     */
    private boolean flipEnabled;
    /**
     * The border and handles are drawn, and the handles can be touched, only while this is true.
     */
    private boolean inEdit;
    private OperationListener operationListener;

    /**
     * Handle icons are decoded once per view; each icon's width also sets the radius of its
     * circular touch area.
     */
    private final Bitmap deleteBitmap;
    private final Bitmap flipBitmap;
    private final Bitmap resizeBitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Image corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private final float[] corners = new float[8];

    private int mode = NONE;
    /**
     * Id of the finger that started the gesture; every later event is read at this pointer's
     * index.
     */
    private int pointerId;
    /**
     * Matrix at the start of a resize; each move rebuilds from it, so scale and rotation never
     * compound between events.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * Last touch point in DRAG mode, so each move applies only the step since the previous event.
     */
    private float lastX, lastY;
    /**
     * The sticker's centre in view coordinates, taken at resize start and used as the pivot.
     */
    private float centerX, centerY;
    private float startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        flipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_flip);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        // The dark shadow keeps the white border visible over light parts of the photo.
        borderPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void setFlipView(Boolean flip) {
        flipEnabled = flip;
        invalidate();
    }

    /**
     * place() centres the new image, so a new bitmap drops the old transform. Before layout the
     * view has no size and place() does nothing, so onSizeChanged places it later.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /** Centres the image, fitted within half of the view. */
    private void place() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the bitmap in a box half the view's width and height. A 1000x500 bitmap in a
        // 1080x1920 view gives min(540/1000, 960/500) = 0.54, so it is drawn 540x270 and shifted
        // by (270, 825) to centre it.
        float scale = Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A first layout from zero size places a bitmap that setBitmap could not place while the
        // view had no size.
        if (oldw == 0 || oldh == 0) {
            place();
        } else {
            // Keep the sticker where it was relative to the centre, as the photo below does.
            matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
        }
    }

    /**
     * Maps the bitmap's four corners through the current matrix; it must run before corners is
     * read, because the matrix changes with every move.
     */
    private void updateCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // save and restore keep the matrix and the mirror on the bitmap alone. The border and
        // handles drawn next use plain view coordinates and keep their size at any zoom.
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors in bitmap space around the bitmap's own centre, so the image stays inside
            // its transformed outline.
            canvas.scale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();

        if (inEdit) {
            updateCorners();
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            border.lineTo(corners[2], corners[3]);
            border.lineTo(corners[4], corners[5]);
            border.lineTo(corners[6], corners[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            // Each handle is centred on its corner, so it follows the sticker's rotation.
            // controlAt tests the same corners.
            drawControl(canvas, deleteBitmap, corners[0], corners[1]);
            if (flipEnabled) {
                drawControl(canvas, flipBitmap, corners[2], corners[3]);
            }
            drawControl(canvas, resizeBitmap, corners[4], corners[5]);
        }
    }

    private void drawControl(Canvas canvas, Bitmap control, float x, float y) {
        canvas.drawBitmap(control, x - control.getWidth() / 2f, y - control.getHeight() / 2f, bitmapPaint);
    }

    /** The control under (x, y), or NONE. Only a sticker in edit mode has controls. */
    private int controlAt(float x, float y) {
        if (!inEdit) {
            return NONE;
        }
        updateCorners();
        // The handles are tested in this order, so where they overlap on a tiny sticker, delete
        // wins, then flip, then resize.
        if (onControl(deleteBitmap, corners[0], corners[1], x, y)) {
            return DELETE;
        }
        if (flipEnabled && onControl(flipBitmap, corners[2], corners[3], x, y)) {
            return FLIP;
        }
        if (onControl(resizeBitmap, corners[4], corners[5], x, y)) {
            return RESIZE;
        }
        return NONE;
    }

    private boolean onControl(Bitmap control, float cx, float cy, float x, float y) {
        // Takes a circle of half the icon's width around the corner; a 48-pixel icon takes touches
        // within 24 pixels.
        return Math.hypot(x - cx, y - cy) <= control.getWidth() / 2f;
    }

    /**
     * Maps the touch back into bitmap space, so a rotated or scaled sticker is tested against its
     * real outline and not its bounding box. A matrix that cannot be inverted counts as a miss.
     */
    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // With no bitmap the view takes no touch at all.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN picks the tracked pointer, always the first one.
            pointerId = event.getPointerId(0);
        }
        // Only the finger that went down first moves the sticker.
        int index = event.findPointerIndex(pointerId);
        // When the tracked finger is no longer in the event, the event is taken but does nothing.
        if (index < 0) {
            return true;
        }
        float x = event.getX(index);
        float y = event.getY(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = controlAt(x, y);
                if (mode == NONE) {
                    if (!onImage(x, y)) {
                        // Returning false from a down lets views below take the touch, and the
                        // rest of that gesture no longer comes here.
                        return false;
                    }
                    mode = DRAG;
                }
                Debug.e(TAG, "down mode=" + mode);
                if (operationListener != null) {
                    // The listener is called for a touch on a handle as well, so the touched
                    // sticker always comes to the top.
                    operationListener.onTop(this);
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                }
                // The pivot is the bitmap's centre mapped into view space. The finger's starting
                // distance and angle are measured from it.
                if (mode == RESIZE) {
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    centerX = center[0];
                    centerY = center[1];
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startMatrix.set(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Each event adds only the finger's step since the last one.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == RESIZE) {
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    // The handle is not let closer to the centre than its own radius, so the
                    // sticker cannot shrink to nothing.
                    if (distance >= resizeBitmap.getWidth() / 2f) {
                        // Scale and turn are measured from the start of the resize. A finger that
                        // starts 100 pixels from the centre and is now 150 away gives scale 1.5,
                        // and a move from 45 to 90 degrees turns the sticker by 45, both about the
                        // centre.
                        float scale = distance / startDistance;
                        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                        matrix.set(startMatrix);
                        matrix.postScale(scale, scale, centerX, centerY);
                        matrix.postRotate(angle - startAngle, centerX, centerY);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A control acts as a tap: the finger must still be on it when lifted.
                int upMode = mode;
                // The mode is cleared first, so the next gesture starts at NONE whatever the
                // handlers below do.
                mode = NONE;
                try {
                    if (upMode == DELETE && controlAt(x, y) == DELETE) {
                        if (operationListener != null) {
                            operationListener.onDeleteClick();
                        }
                    } else if (upMode == FLIP && controlAt(x, y) == FLIP) {
                        flipped = !flipped;
                        invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the mode without deleting or flipping.
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Callbacks to the owner: onDeleteClick after a completed tap on the delete handle, and onTop
     * and onEdit on accepted downs.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
