package editor.boys.colorpicker;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written.
public class ColorPickerDialog extends Dialog {
    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
