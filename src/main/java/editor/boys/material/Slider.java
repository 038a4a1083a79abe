package editor.boys.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written.
public class Slider extends View {
    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value, boolean animate) {
    }

    public int getValue() {
        return 0;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider slider, float oldPos, float newPos, int oldValue, int newValue);
    }
}
