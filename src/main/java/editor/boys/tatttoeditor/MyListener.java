/*
 * Declares one callback that receives a View and a Boolean named imagepath.
 */
package editor.boys.tatttoeditor;

import android.view.View;

public interface MyListener {
    void callback_screen(View v, Boolean imagepath);
}
