package editor.boys.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform RadioButton under the name the layouts use.
 */
public class RadioButton extends android.widget.RadioButton {
    public RadioButton(Context context) {
        super(context);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
