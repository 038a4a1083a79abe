/*
 * Lets the user type a line of text, style it (size, asset font, bold or italic, one color or a
 * two-color vertical gradient, shadow offset, glow radius, opacity), then saves the styled
 * TextView as a PNG and returns the file path as the activity result. The controls wired in
 * SetContent write into shared fields (TextSize, ShadowVal, RadiusGlowVal, ShadowColorVal,
 * TextColorVal_1, TextColorVal_2, FontStyleName, isMulticolor), and later handlers rebuild the
 * view from those fields. For example, both shadow sliders and the shadow color dialog call
 * setShadowLayer with the same three values. Done starts ProcessImageTask, whose onPreExecute
 * calls SaveText. onPostExecute then either shows an interstitial, which finishes the activity
 * from its listener, or finishes directly. Cancel sets RESULT_CANCELED and follows the same
 * ad-or-finish path, using the banner and interstitial that LoadAdvetise starts loading in
 * onCreate.
 */
package editor.boys.tatttoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import editor.boys.R;
import editor.boys.colorpicker.ColorPickerDialog;
import editor.boys.material.CheckBox;
import editor.boys.material.RadioButton;
import editor.boys.material.Slider;
import editor.boys.tatttoeditor.Adapter.CategoryAdapter;
import editor.boys.tatttoeditor.Adapter.FontModelClass;
import editor.boys.tatttoeditor.Utils.Constant;
import editor.boys.tatttoeditor.Utils.Debug;
import editor.boys.tatttoeditor.Utils.FontClass;
import editor.boys.tatttoeditor.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import views.HorizontalListView;

/**
 * Editor screen for one text item. Every visual setting is kept both on txt_main and in a field,
 * so that handlers which reset or rebuild the paint can apply the setting again.
 */
public class TextActivity extends BaseActivity {
    private LinearLayout lin_edit, lin_textsize, lin_textcolor, lin_textEffect, lin_textStyle;
    private HorizontalListView lv_font;
    private LinearLayout frame_effect, frame_textcolor, frame_text_style, frame_size;
    private FrameLayout frame_shadow_color, frame_color_1, frame_color_2;
    private TextView txt_main;
    private Slider slider_text_size, slider_text_shadow, slider_text_glow, slider_text_alpha;
    private CheckBox chk_multicolor;
    private RadioButton radio_normal, radio_italic, radio_bold, radio_bold_italic;
    private ImageView img_done, img_cancel;
    /**
     * Created empty in SetContent and filled once by AddFont, in the same order as array_data. A
     * list row position therefore indexes array_data directly.
     */
    private CategoryAdapter categoryAdapter = null;
    private ArrayList<FontModelClass> array_data = new ArrayList<FontModelClass>();
    /**
     * RadiusGlowVal becomes the shadow blur radius, and ShadowVal is used as both dx and dy. A
     * ShadowVal of 5 puts the shadow 5 px right and 5 px down.
     */
    private float RadiusGlowVal = 0, ShadowVal = 0;
    /**
     * TextColorVal_2 only shows up when multicolor is on; in single-color mode both gradient stops
     * use TextColorVal_1.
     */
    private int ShadowColorVal = Color.BLACK, TextColorVal_1 = Color.BLACK, TextColorVal_2 = Color.BLUE;
    private Boolean isMulticolor = false;
    /**
     * Follows the size slider's integer value and is applied again by the shadow color dialog
     * after it resets the paint.
     */
    private int TextSize = 18;
    /**
     * An empty name means no asset font has been picked, so the style radios fall back to the
     * default typeface with the chosen style.
     */
    private String FontStyleName = "";
    private AdView mAdView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Set true by the interstitial's onAdFailedToLoad and false by its onAdLoaded. Both the cancel
     * button and the post-save step read it to decide whether to try an ad before finishing.
     */
    private Boolean isAdFailedToLoad = false;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        SetContent();
        LoadAdvetise();
        SendGoogleReport("Boys Editor:TextActivity");
    }

    private void SetContent() {
        // Created once and reused. showInterstitialNew shows it, and it is dismissed in several ad
        // callbacks and on every resume.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");
        txt_main = findViewById(R.id.txt_main);
        // The cache must be enabled for SaveText to read the rendered text as a bitmap.
        txt_main.setDrawingCacheEnabled(true);
        img_done = findViewById(R.id.img_done);
        img_cancel = findViewById(R.id.img_cancel);
        frame_size = findViewById(R.id.frame_size);
        frame_effect = findViewById(R.id.frame_effect);
        frame_textcolor = findViewById(R.id.frame_textcolor);
        frame_text_style = findViewById(R.id.frame_text_style);
        frame_shadow_color = findViewById(R.id.frame_shadow_color);
        frame_color_1 = findViewById(R.id.frame_color_1);
        frame_color_2 = findViewById(R.id.frame_color_2);
        chk_multicolor = findViewById(R.id.chk_multicolor);
        radio_normal = findViewById(R.id.radio_normal);
        radio_italic = findViewById(R.id.radio_italic);
        radio_bold = findViewById(R.id.radio_bold);
        radio_bold_italic = findViewById(R.id.radio_bold_italic);
        lin_edit = findViewById(R.id.lin_edit);
        lin_textsize = findViewById(R.id.lin_textsize);
        lin_textcolor = findViewById(R.id.lin_textcolor);
        lin_textEffect = findViewById(R.id.lin_textEffect);
        lin_textStyle = findViewById(R.id.lin_textStyle);
        slider_text_size = findViewById(R.id.slider_text_size);
        slider_text_shadow = findViewById(R.id.slider_text_shadow);
        slider_text_glow = findViewById(R.id.slider_text_glow);
        slider_text_alpha = findViewById(R.id.slider_text_alpha);

        // Marks the size tab as the selected one at start; the other tabs switch this through
        // mClicklListner.
        lin_textsize.setSelected(true);

        // Reapplies the slider's current value and copies it into the view, so the text starts at
        // the slider's size.
        slider_text_size.setValue(slider_text_size.getValue(), true);
        txt_main.setTextSize(slider_text_size.getValue());
        slider_text_size.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float oldPos, float newPos, int oldValue, int newValue) {
                // newValue is an int. setTextSize(float) reads it as scaled pixels, so 24 means 24
                // sp.
                TextSize = newValue;
                txt_main.setTextSize(newValue);
                txt_main.invalidate();
            }
        });

        slider_text_shadow.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float oldPos, float newPos, int oldValue, int newValue) {
                // One value drives both offsets, so the shadow always moves along the diagonal.
                // The current glow radius and shadow color are reapplied with it.
                ShadowVal = newValue;
                txt_main.setShadowLayer(RadiusGlowVal, ShadowVal, ShadowVal, ShadowColorVal);
                txt_main.invalidate();
            }
        });
        slider_text_glow.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float oldPos, float newPos, int oldValue, int newValue) {
                // setShadowLayer removes the shadow when the radius is 0, so while glow stays at
                // 0, moving the shadow slider alone shows no shadow.
                RadiusGlowVal = newValue;
                txt_main.setShadowLayer(RadiusGlowVal, ShadowVal, ShadowVal, ShadowColorVal);
                txt_main.invalidate();
            }
        });

        // Sets the alpha slider to its own value without animation (false), unlike the size slider
        // above.
        slider_text_alpha.setValue(slider_text_alpha.getValue(), false);
        txt_main.setAlpha(txt_main.getAlpha());
        slider_text_alpha.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float oldPos, float newPos, int oldValue, int newValue) {
                // Uses the float position rather than the integer value. SaveText later reads this
                // view alpha and bakes it into the saved bitmap.
                txt_main.setAlpha(newPos);
                txt_main.invalidate();
            }
        });
        // Tabs, the done and cancel icons, and the three color swatches all go to one listener
        // that switches on the view id.
        lin_edit.setOnClickListener(mClicklListner);
        lin_textsize.setOnClickListener(mClicklListner);
        lin_textcolor.setOnClickListener(mClicklListner);
        lin_textEffect.setOnClickListener(mClicklListner);
        lin_textStyle.setOnClickListener(mClicklListner);
        img_done.setOnClickListener(mClicklListner);
        img_cancel.setOnClickListener(mClicklListner);
        lin_textcolor.setOnClickListener(mClicklListner);
        frame_shadow_color.setOnClickListener(mClicklListner);
        frame_color_1.setOnClickListener(mClicklListner);
        frame_color_2.setOnClickListener(mClicklListner);
        lv_font = findViewById(R.id.listView);
        categoryAdapter = new CategoryAdapter(getActivity());
        lv_font.setAdapter(categoryAdapter);
        lv_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The font name is remembered so the style radios and the shadow dialog can
                    // load the same font again with their own style.
                    FontStyleName = array_data.get(position).FontName;
                    // The new font is applied without a style argument. A style radio has to be
                    // clicked again to combine it with bold or italic.
                    txt_main.setTypeface(FontClass.getNormal(getActivity(), array_data.get(position).FontName));
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        AddFont();

        chk_multicolor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is kept so that later text color picks call the matching gradient
                // method.
                isMulticolor = isChecked;
                if (isChecked)
                    SetMultiColorText();
                else
                    SetSingleColorText();
            }
        });
        radio_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The four radios act as one exclusive group by hand: each click checks its
                    // own button and unchecks the other three.
                    radio_normal.setChecked(true);
                    radio_bold.setChecked(false);
                    radio_italic.setChecked(false);
                    radio_bold_italic.setChecked(false);

                    // With a chosen font, the asset typeface is passed with the style. With none,
                    // a null typeface makes TextView use the default family in that style.
                    if (Utils.IsValidString(FontStyleName))
                        txt_main.setTypeface(FontClass.getNormal(getActivity(), FontStyleName), Typeface.NORMAL);
                    else
                        txt_main.setTypeface(null, Typeface.NORMAL);
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        radio_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    radio_normal.setChecked(false);
                    radio_bold.setChecked(true);
                    radio_italic.setChecked(false);
                    radio_bold_italic.setChecked(false);

                    // Same branching as the normal radio, passing Typeface.BOLD.
                    if (Utils.IsValidString(FontStyleName))
                        txt_main.setTypeface(FontClass.getNormal(getActivity(), FontStyleName), Typeface.BOLD);
                    else
                        txt_main.setTypeface(null, Typeface.BOLD);
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        radio_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    radio_normal.setChecked(false);
                    radio_bold.setChecked(false);
                    radio_italic.setChecked(true);
                    radio_bold_italic.setChecked(false);
                    // Same branching as the normal radio, passing Typeface.ITALIC.
                    if (Utils.IsValidString(FontStyleName))
                        txt_main.setTypeface(FontClass.getNormal(getActivity(), FontStyleName), Typeface.ITALIC);
                    else
                        txt_main.setTypeface(null, Typeface.ITALIC);
                    txt_main.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        radio_bold_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    radio_normal.setChecked(false);
                    radio_bold.setChecked(false);
                    radio_italic.setChecked(false);
                    radio_bold_italic.setChecked(true);
                    // Same branching as the normal radio, passing Typeface.BOLD_ITALIC.
                    if (Utils.IsValidString(FontStyleName))
                        txt_main.setTypeface(FontClass.getNormal(getActivity(), FontStyleName), Typeface.BOLD_ITALIC);
                    else
                        txt_main.setTypeface(null, Typeface.BOLD_ITALIC);
                    txt_main.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Paints the text in one color through a shader with both stops set to TextColorVal_1. This
     * replaces any two-color shader on the paint, which a plain setTextColor would not do because
     * the shader takes precedence.
     */
    private void SetSingleColorText() {
        try {
            int[] colors = new int[]{TextColorVal_1, TextColorVal_1};
            float[] positions = new float[]{0f, 1f};
            // The gradient runs top to bottom across the view's current height. It is measured
            // when this runs, so a later change in height keeps the old span until a color is
            // picked again.
            Shader shader = new LinearGradient(0.0f, 0.0f, 0.0f,
                    txt_main.getHeight(), colors, positions,
                    Shader.TileMode.REPEAT);
            txt_main.getPaint().setShader(shader);
            txt_main.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SetMultiColorText() {
        try {
            // With black and blue, the top of the view (y = 0) is black and the bottom (y =
            // getHeight()) is blue. Lines in between blend along that span, and REPEAT tiling only
            // matters beyond the view's height.
            int[] colors = new int[]{TextColorVal_1, TextColorVal_2};
            float[] positions = new float[]{0f, 1f};
            Shader shader = new LinearGradient(0.0f, 0.0f, 0.0f,
                    txt_main.getHeight(), colors, positions,
                    Shader.TileMode.REPEAT);
            txt_main.getPaint().setShader(shader);
            txt_main.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single handler for every click target registered in SetContent, selected by view id.
     */
    public OnClickListener mClicklListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frame_shadow_color:
                    ShowShadowColorDialog();
                    break;
                case R.id.frame_color_1:
                    showTextColorPickerDialog_1();
                    break;
                case R.id.frame_color_2:
                    showTextColorPickerDialog_2();
                    break;
                case R.id.img_cancel:
                    Intent i = new Intent();
                    // The result is set before the ad path because finish may come later from the
                    // interstitial listener.
                    setResult(RESULT_CANCELED, i);
                    // An ad is only tried when there is a connection and the last interstitial
                    // load did not fail; otherwise the activity finishes at once with the result
                    // set above.
                    if (Utils.isInternetConnected(getActivity()) && !isAdFailedToLoad) {
                        showInterstitialNew();
                    } else {
                        finish();
                    }
                    break;
                case R.id.img_done:
                    // Text that is empty or only whitespace is rejected with a toast and nothing
                    // is saved.
                    if (Utils.IsValidString(txt_main.getText().toString().trim())) {
                        // A new task is created on each tap, since an AsyncTask instance can run
                        // only once.
                        new ProcessImageTask().execute();
                    } else {
                        Utils.ShowToast(getActivity(), "Please enter your text");
                    }
                    break;
                // Each of the four tab cases shows its own panel, hides the other three and moves
                // the selected state to its tab.
                case R.id.lin_textsize:
                    frame_size.setVisibility(View.VISIBLE);
                    frame_effect.setVisibility(View.GONE);
                    frame_textcolor.setVisibility(View.GONE);
                    frame_text_style.setVisibility(View.GONE);
                    lin_textsize.setSelected(true);
                    lin_textStyle.setSelected(false);
                    lin_textEffect.setSelected(false);
                    lin_textcolor.setSelected(false);
                    break;

                case R.id.lin_textcolor:
                    frame_size.setVisibility(View.GONE);
                    frame_effect.setVisibility(View.GONE);
                    frame_textcolor.setVisibility(View.VISIBLE);
                    frame_text_style.setVisibility(View.GONE);
                    lin_textsize.setSelected(false);
                    lin_textStyle.setSelected(false);
                    lin_textEffect.setSelected(false);
                    lin_textcolor.setSelected(true);
                    break;

                case R.id.lin_textEffect:
                    frame_size.setVisibility(View.GONE);
                    frame_effect.setVisibility(View.VISIBLE);
                    frame_textcolor.setVisibility(View.GONE);
                    frame_text_style.setVisibility(View.GONE);
                    lin_textsize.setSelected(false);
                    lin_textStyle.setSelected(false);
                    lin_textEffect.setSelected(true);
                    lin_textcolor.setSelected(false);
                    break;

                case R.id.lin_textStyle:
                    frame_size.setVisibility(View.GONE);
                    frame_effect.setVisibility(View.GONE);
                    frame_textcolor.setVisibility(View.GONE);
                    frame_text_style.setVisibility(View.VISIBLE);
                    lin_textsize.setSelected(false);
                    lin_textStyle.setSelected(true);
                    lin_textEffect.setSelected(false);
                    lin_textcolor.setSelected(false);
                    break;
                case R.id.lin_edit:
                    try {
                        final EditText contentView = new EditText(getActivity());
                        contentView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        // When the view has no text, the dialog is pre-filled with
                        // R.string.publish_comment instead of the current text.
                        if (Utils.IsValidString(txt_main.getText().toString()))
                            contentView.setText(txt_main.getText());
                        else
                            contentView.setText(getString(R.string.publish_comment));
                        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
                        mMaterialDialog.setTitle(getString(R.string.AddText));
                        mMaterialDialog.setPositiveButton("OK", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The typed text is copied to the view only on OK; CANCEL just
                                // closes the dialog and leaves the text as it was.
                                txt_main.setText(contentView.getText());
                                mMaterialDialog.dismiss();
                            }
                        });
                        mMaterialDialog.setNegativeButton("CANCEL", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                            }
                        });
                        mMaterialDialog.setContentView(contentView);
                        mMaterialDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }


        }
    };

    /**
     * Finishes without setting a result or trying an ad, so unless a result was set earlier the
     * caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Wraps each asset font name from Utils.getAssetFontArray in a FontModelClass and keeps the
     * list in array_data for the click lookup. The same list is then handed to the adapter, so the
     * two stay index-aligned. If loading fails, the exception is printed and the list may be
     * empty.
     */
    private void AddFont() {
        try {
            ArrayList<String> mFileslist = new ArrayList<String>();
            mFileslist.addAll(Utils.getAssetFontArray(getActivity()));
            FontModelClass obj_model;
            for (int i = 0; i < mFileslist.size(); i++) {
                obj_model = new FontModelClass(mFileslist.get(i).toString(), "W");
                array_data.add(obj_model);
            }
            categoryAdapter.addAll(array_data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread, from ProcessImageTask.onPreExecute. It renders txt_main to a bitmap,
     * writes it to temp.png, and sets RESULT_OK with the path under the extra "image". On any
     * exception the result becomes RESULT_CANCELED and the stream is closed if it was opened.
     */
    private void SaveText() {
        txt_main.setDrawingCacheEnabled(true);
        FileOutputStream stream = null;
        try {
            txt_main.buildDrawingCache();
            // If the view has no size, the cache can be null. Creating the Canvas then throws, and
            // the catch block sets RESULT_CANCELED.
            Bitmap bm = txt_main.getDrawingCache();
            // The drawing cache leaves out the view's own alpha, so the alpha slider's value is
            // applied to the bitmap here.
            new Canvas(bm).drawColor(Color.argb(Math.round(txt_main.getAlpha() * 255), 0, 0, 0), PorterDuff.Mode.DST_IN);
            File sdCard = Environment.getExternalStorageDirectory();
            // The name is fixed, so each save overwrites the previous file in the external storage
            // root.
            File file = new File(sdCard, "temp.png");
            stream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Debug.e("filename", "==>" + file.getAbsolutePath());
            if (Utils.IsValidString(file.getAbsolutePath()) && bm != null) {
                Intent intent = new Intent();
                intent.putExtra("image", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED, new Intent());
            }
            // These calls come after setResult, so a flush or close failure jumps to the catch
            // block and replaces RESULT_OK with RESULT_CANCELED.
            stream.flush();
            stream.close();
            // The cached bitmap is recycled after the file is written, and the cache is dropped
            // so that the next save draws a new one.
            bm.recycle();
            txt_main.destroyDrawingCache();

        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED, new Intent());
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens a color picker that starts at the current shadow color; the chosen color is applied
     * only in the callback.
     */
    private void ShowShadowColorDialog() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, ShadowColorVal, new ColorPickerDialog.OnColorSelectedListener() {
            public void onColorSelected(int color) {
                try {
                    // reset clears the shader, size, color and typeface, so those are applied
                    // again before the shadow. The removed gradient means the text is drawn in
                    // solid TextColorVal_1 until a text color pick runs one of the gradient
                    // methods again.
                    txt_main.getPaint().reset();
                    txt_main.setTextSize(TextSize);
                    txt_main.setTextColor(TextColorVal_1);
                    if (Utils.IsValidString(FontStyleName)) {
                        txt_main.setTypeface(FontClass.getNormal(getActivity(), FontStyleName));
                    }
                    ShadowColorVal = color;
                    // The swatch background shows the chosen color.
                    frame_shadow_color.setBackgroundColor(ShadowColorVal);
                    txt_main.setShadowLayer(RadiusGlowVal, ShadowVal, ShadowVal, ShadowColorVal);
                    txt_main.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        colorPickerDialog.show();
    }

    /**
     * Picks the first text color and rebuilds the shader according to isMulticolor, so the change
     * shows in both single and two-color mode.
     */
    private void showTextColorPickerDialog_1() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, TextColorVal_1, new ColorPickerDialog.OnColorSelectedListener() {

            public void onColorSelected(int color) {
                try {
                    TextColorVal_1 = color;
                    frame_color_1.setBackgroundColor(TextColorVal_1);
                    if (isMulticolor)
                        SetMultiColorText();
                    else
                        SetSingleColorText();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        colorPickerDialog.show();
    }

    /**
     * The second color is stored and shown on its swatch even in single-color mode, but it only
     * appears in the text once multicolor is on.
     */
    private void showTextColorPickerDialog_2() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, TextColorVal_2, new ColorPickerDialog.OnColorSelectedListener() {
            public void onColorSelected(int color) {
                try {
                    TextColorVal_2 = color;
                    frame_color_2.setBackgroundColor(TextColorVal_2);
                    if (isMulticolor)
                        SetMultiColorText();
                    else
                        SetSingleColorText();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        colorPickerDialog.show();
    }

    /**
     * Builds a smart banner in code and adds it to R.id.layout. The layout is hidden when offline
     * and shown again once an ad loads, while a failed load leaves it as it is. It then starts
     * preloading the interstitial, so it may be ready by the time cancel or done is tapped. Only a
     * missing resource is caught here.
     */
    private void LoadAdvetise() {
        try {
            final LinearLayout layout = findViewById(R.id.layout);
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            AdRequest mAdRequest = getmAdRequest(getActivity());
            mAdView.loadAd(mAdRequest);
            layout.addView(mAdView);

            // This check runs once; later connectivity changes only affect the layout through the
            // banner's onAdLoaded.
            if (!Utils.isInternetConnected(getActivity()))
                layout.setVisibility(View.GONE);

            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                public void onAdOpened() {
                }

                public void onAdClosed() {
                }

                public void onAdFailedToLoad(int error) {
                }
            });

            requestNewInterstitial();
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * When an ad is ready, the progress dialog shows for 500 ms before the ad. The activity
     * finishes from the interstitial listener, on open or on close. If no ad is ready, this starts
     * a new load and finishes the activity.
     */
    private void showInterstitialNew() {
        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                // Counts each interstitial that is about to be shown, in a shared static counter.
                Constant.ADVT_COUNTER++;
                progressDialog.show();
                // new Handler() binds to the calling thread's looper, which is the UI thread here,
                // so the dismiss and the ad show run there after 500 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        mInterstitialAd.show();
                    }
                }, 500);
            } else {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The ad is still loading or was never created. A fresh load is started for later,
                // and the activity finishes without waiting for it.
                requestNewInterstitial();
                finish();
            }
        } catch (Exception e) {
            // On an unexpected error the dialog is closed but finish is not called, so the
            // activity stays open.
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Replaces mInterstitialAd with a new instance on each call. Its listener finishes the
     * activity when the ad opens or closes, and it keeps isAdFailedToLoad in step with the latest
     * load outcome.
     */
    private void requestNewInterstitial() {
        try {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e(getLocalClassName(), "onAdClosed");
                    finish();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Debug.e(getLocalClassName(), "onAdOpened");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Debug.e(getLocalClassName(), "onAdFailedToLoad=");
                    // Recording the failure makes the next cancel or done finish directly instead
                    // of calling showInterstitialNew.
                    isAdFailedToLoad = true;
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A successful load clears a failure recorded earlier, so ads are tried again.
                    isAdFailedToLoad = false;
                    Debug.e(getLocalClassName(), "onAdLoaded");
                }

                @Override
                public void onAdLeftApplication() {
                    Debug.e("PreviewActivity", "onAdLeftApplication");
                    super.onAdLeftApplication();
                }
            });
            // A load is requested only when this instance is neither loading nor already loaded.
            if (!(mInterstitialAd.isLoading() || mInterstitialAd.isLoaded())) {
                AdRequest mAdRequest = getmAdRequest(getActivity());
                mInterstitialAd.loadAd(mAdRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The banner is paused before the activity's own pause handling.
     */
    @Override
    public void onPause() {
        try {
            if (mAdView != null) {
                mAdView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closed on every resume so it is not left on screen after returning to this activity.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mAdView != null) {
                mAdView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released before the activity is torn down.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * All real work happens in onPreExecute on the UI thread, where SaveText sets the activity
     * result. doInBackground only returns false, and onPostExecute does not read it. The
     * ad-or-finish decision then returns that result to the caller.
     */
    private class ProcessImageTask extends AsyncTask<Integer, Void, Boolean> {
        int position = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.run();
            Debug.e("ProcessImageTask", "onPreExecute");
            // The text view is drawn into its cache here, on the UI thread.
            SaveText();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            Debug.e("ProcessImageTask", "doInBackground=false");
            return false;
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            Debug.e("ProcessImageTask", "onCancelled arg");
            pd.ClosePD();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Debug.e("ProcessImageTask", "onCancelled");
            pd.ClosePD();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Debug.e("ProcessImageTask", "onPostExecute");
            pd.ClosePD();
            // Uses the same gate as the cancel button. When the ad path is taken, finish comes
            // from the interstitial listener or from showInterstitialNew when no ad is ready.
            if (Utils.isInternetConnected(getActivity()) && !isAdFailedToLoad) {
                showInterstitialNew();
            } else {
                finish();
            }
        }
    }
}
