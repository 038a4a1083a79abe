package editor.boys.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * A dialog of colour swatches: a row of greys from black to white, then twelve hues in full,
 * dark and light shades. The swatch of the initial colour is selected and outlined. A tap on a
 * swatch hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private static final int COLUMNS = 6;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        // The app's theme has no title bar, and a dialog on the default dialog overlay would keep
        // that, so the dialog theme is named here to show the title.
        super(context, android.R.style.Theme_Material_Light_Dialog);
        setTitle("Pick a colour");
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(36 * density);
        int margin = Math.round(3 * density);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setPadding(2 * margin, 2 * margin, 2 * margin, 2 * margin);
        for (final int color : palette()) {
            View swatch = new View(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // Every swatch has a thin grey edge so white shows on a white dialog; the initial
            // colour's swatch has a thick one in the accent colour instead.
            if (color == initialColor) {
                drawable.setStroke(margin, 0xFFFF8F00);
                swatch.setSelected(true);
            } else {
                drawable.setStroke(Math.max(1, margin / 4), Color.GRAY);
            }
            swatch.setBackground(drawable);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }

    private static int[] palette() {
        float[][] shades = {{1f, 1f}, {1f, 0.55f}, {0.45f, 1f}};
        int[] colors = new int[COLUMNS + shades.length * 12];
        for (int i = 0; i < COLUMNS; i++) {
            int grey = Math.round(255f * i / (COLUMNS - 1));
            colors[i] = Color.rgb(grey, grey, grey);
        }
        int n = COLUMNS;
        for (float[] shade : shades) {
            for (int hue = 0; hue < 360; hue += 30) {
                colors[n++] = Color.HSVToColor(new float[]{hue, shade[0], shade[1]});
            }
        }
        return colors;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
