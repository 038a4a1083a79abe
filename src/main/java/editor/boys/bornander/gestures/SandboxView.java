package editor.boys.bornander.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import editor.boys.tatttoeditor.MyListener;
import editor.boys.tatttoeditor.Utils.Debug;

/**
 * Shows the base photo fitted and centred in the space the view is given. One finger moves the
 * photo, two fingers zoom and rotate it. Every touch event is reported to the listener.
 */
public class SandboxView extends View {
    private static final String TAG = "SandboxView";

    private final MyListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /** Maps bitmap coordinates to view coordinates. */
    private final Matrix matrix = new Matrix();

    // Gesture state: the matrix and pointers at the start of the current gesture step. A step
    // starts on every change in the number of fingers, so the photo never jumps.
    private final Matrix startMatrix = new Matrix();
    private int firstId = -1;
    private int secondId = -1;
    private float startX, startY;
    private float startDistance, startAngle;

    public SandboxView(Context context, MyListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setMyBitmap(Context context, Bitmap bitmap) {
        Bitmap old = this.bitmap;
        this.bitmap = bitmap;
        Debug.e(TAG, "setMyBitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        // A bitmap of the same size (a filtered photo) keeps the user's transform.
        if (old == null || old.getWidth() != bitmap.getWidth() || old.getHeight() != bitmap.getHeight()) {
            fit();
        }
        invalidate();
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 || oldh == 0) {
            fit();
        } else {
            // Keep the photo where it was relative to the centre of the view.
            matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        try {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    startStep(event, -1);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    startStep(event, event.getActionIndex());
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    firstId = -1;
                    secondId = -1;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True while fingers stay on the view, false when the gesture ends.
        listener.callback_screen(this, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return true;
    }

    /** Starts a gesture step with up to two of the pointers, leaving out the one at skipIndex. */
    private void startStep(MotionEvent event, int skipIndex) {
        firstId = -1;
        secondId = -1;
        for (int i = 0; i < event.getPointerCount() && secondId == -1; i++) {
            if (i == skipIndex) {
                continue;
            }
            if (firstId == -1) {
                firstId = event.getPointerId(i);
            } else {
                secondId = event.getPointerId(i);
            }
        }
        startMatrix.set(matrix);
        int first = event.findPointerIndex(firstId);
        startX = event.getX(first);
        startY = event.getY(first);
        if (secondId != -1) {
            int second = event.findPointerIndex(secondId);
            float dx = event.getX(second) - startX;
            float dy = event.getY(second) - startY;
            startDistance = (float) Math.hypot(dx, dy);
            startAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
            startX += dx / 2f;
            startY += dy / 2f;
        }
    }

    private void move(MotionEvent event) {
        int first = event.findPointerIndex(firstId);
        if (first < 0) {
            return;
        }
        int second = secondId == -1 ? -1 : event.findPointerIndex(secondId);
        float x = event.getX(first);
        float y = event.getY(first);
        matrix.set(startMatrix);
        if (second >= 0) {
            float dx = event.getX(second) - x;
            float dy = event.getY(second) - y;
            float distance = (float) Math.hypot(dx, dy);
            if (startDistance > 0 && distance > 0) {
                float scale = distance / startDistance;
                matrix.postScale(scale, scale, startX, startY);
            }
            matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle, startX, startY);
            x += dx / 2f;
            y += dy / 2f;
        }
        matrix.postTranslate(x - startX, y - startY);
        invalidate();
    }
}
