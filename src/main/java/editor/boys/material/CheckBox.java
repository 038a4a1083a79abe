package editor.boys.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform CheckBox under the name the layouts use.
 */
public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
