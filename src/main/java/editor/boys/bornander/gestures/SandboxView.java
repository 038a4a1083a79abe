package editor.boys.bornander.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import editor.boys.tatttoeditor.MyListener;

// SKELETON: to be written.
public class SandboxView extends View {
    public SandboxView(Context context, MyListener listener) {
        super(context);
    }

    public void setMyBitmap(Context context, Bitmap bitmap) {
    }
}
