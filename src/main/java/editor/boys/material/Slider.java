package editor.boys.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import editor.boys.R;

/**
 * A horizontal slider over the whole numbers from app:sl_minValue to app:sl_maxValue, starting at
 * app:sl_value. The position is the thumb's place along the track as a fraction from 0 to 1; the
 * value is the whole number nearest to it. Every change of the position, by a drag or a tap on the
 * track or by setValue, is passed to the listener.
 */
public class Slider extends View {
    private final int minValue, maxValue;
    private float position;
    private OnPositionChangeListener listener;
    private final float thumbRadius, trackWidth;
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Slider);
        minValue = a.getInteger(R.styleable.Slider_sl_minValue, 0);
        maxValue = a.getInteger(R.styleable.Slider_sl_maxValue, 100);
        position = toPosition(a.getInteger(R.styleable.Slider_sl_value, minValue));
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackWidth = 3 * density;
        filledPaint.setColor(getResources().getColor(R.color.colorPrimary));
        filledPaint.setStrokeWidth(trackWidth);
        filledPaint.setStrokeCap(Paint.Cap.ROUND);
        emptyPaint.setColor(0xFFB0BEC5);
        emptyPaint.setStrokeWidth(trackWidth);
        emptyPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Moves the thumb to the value, kept within the range. The move is never animated.
     */
    public void setValue(float value, boolean animate) {
        moveTo(toPosition(value));
    }

    public int getValue() {
        return toValue(position);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    private float toPosition(float value) {
        float pos = (value - minValue) / (maxValue - minValue);
        return Math.max(0f, Math.min(1f, pos));
    }

    private int toValue(float pos) {
        return Math.round(minValue + pos * (maxValue - minValue));
    }

    private void moveTo(float newPos) {
        if (newPos == position) {
            return;
        }
        float oldPos = position;
        position = newPos;
        invalidate();
        if (listener != null) {
            listener.onPositionChanged(this, oldPos, newPos, toValue(oldPos), toValue(newPos));
        }
    }

    // The track runs between the thumb's centres at either end, so the whole thumb stays visible.
    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Falls through: a tap on the track moves the thumb there, as a drag does.
            case MotionEvent.ACTION_MOVE:
                float pos = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
                moveTo(Math.max(0f, Math.min(1f, pos)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = trackLeft() + position * (trackRight() - trackLeft());
        canvas.drawLine(thumbX, y, trackRight(), y, emptyPaint);
        canvas.drawLine(trackLeft(), y, thumbX, y, filledPaint);
        canvas.drawCircle(thumbX, y, thumbRadius, filledPaint);
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider slider, float oldPos, float newPos, int oldValue, int newValue);
    }
}
