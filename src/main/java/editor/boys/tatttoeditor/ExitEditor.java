/*
 * Confirmation screen shown before leaving the editor. Yes finishes with RESULT_OK, while No and
 * Back close the screen without a positive result, so the launching activity decides from the
 * result code alone.
 */
package editor.boys.tatttoeditor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import editor.boys.R;

public class ExitEditor extends BaseActivity {
    private TextView txt_yes, txt_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_editor);
        SetContent();
        SendGoogleReport("Boys Editor:ExitEditor");
    }


    private void SetContent() {
        txt_yes = findViewById(R.id.txt_yes);
        txt_no = findViewById(R.id.txt_no);

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is attached, so the caller can only read the result code.
                setResult(RESULT_OK, null);
                finish();
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, null);
                finish();
                // Called after finish so the slide animations apply to this screen's closing
                // transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back never calls setResult, so unless a result was set earlier the caller sees the
        // platform default RESULT_CANCELED, the same as No, with the same slide animation.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
