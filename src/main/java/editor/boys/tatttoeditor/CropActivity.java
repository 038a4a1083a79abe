/*
 * Screen that loads an image from a file path passed in the launching intent, lets the user choose
 * a crop shape, and returns the path of the cropped file to the caller. onCreate decodes and
 * rotates the bitmap into the CropImageView. The shape buttons switch the crop mode and keep one
 * button highlighted. Done starts a crop saved to a fixed file in the cache directory, and the
 * save callback sends its absolute path back under "imageUri" with RESULT_OK. A banner ad is added
 * to the layout and paused, resumed and destroyed with the activity's lifecycle.
 */
package editor.boys.tatttoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import editor.boys.R;
import editor.boys.tatttoeditor.Utils.Debug;
import editor.boys.tatttoeditor.Utils.UriHelper;
import editor.boys.tatttoeditor.Utils.Utils;

import java.io.File;

public class CropActivity extends BaseActivity {
    private AdView mAdView;
    private ImageView img_done, img_cancel;
    private LinearLayout txt_crop_free, txt_crop_fit, txt_crop_11, txt_crop_43, txt_crop_169, txt_crop_34, txt_crop_916;
    private CropImageView mCropView;
    /**
     * Path read from the "Imagepath" extra; it is only used during onCreate to decode the source
     * image.
     */
    private String ImagePath = null;
    /**
     * Platform ProgressDialog shown while cropping, separate from the inherited pd; it is
     * dismissed by the crop and save error callbacks and on every resume.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // SetContent must run before the decode step because it assigns mCropView, which that step
        // writes into.
        SetContent();
        try {
            // getExtras returns null when the intent carries no extras; the resulting exception
            // lands in the catch below, which closes the screen.
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("Imagepath")) {
                ImagePath = extras.getString("Imagepath");
                Debug.e("CroppedImagePath", "" + ImagePath);
                // A key present with a null value closes the screen. A blank path such as "  "
                // neither closes nor loads, so the crop view stays empty. A path to a missing file
                // also shows nothing and no message; only a file that exists but decodes to null
                // gets the toast.
                if (ImagePath == null) {
                    finish();
                } else if (ImagePath != null && ImagePath.trim().length() > 0) {
                    File file = new File(ImagePath);
                    if (file.exists()) {
                        Bitmap fullSizeBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (fullSizeBitmap != null) {
                            mCropView.setImageBitmap(Utils.rotateImage(fullSizeBitmap, file.getAbsolutePath()));
                        } else {
                            Utils.ShowToast(getActivity(), "Image not found");
                        }
                    }
                }
            } else {
                finish();
            }
        } catch (Exception | OutOfMemoryError e) {
            // A photo too large to decode in memory closes the screen like any other failure.
            e.printStackTrace();
            finish();
        }

        // The ad is still set up after an earlier finish call above, because finish only schedules
        // closing and onCreate runs to its end.
        LoadAdvetise();
    }


    /**
     * Looks up every view, attaches the one shared click listener, and starts with Fit both
     * highlighted and applied, so the selected button and the view's mode agree from the start.
     */
    private void SetContent() {
        progressDialog = new ProgressDialog(getActivity());
        mCropView = findViewById(R.id.cropImageView);
        img_done = findViewById(R.id.img_done);
        img_cancel = findViewById(R.id.img_cancel);
        txt_crop_free = findViewById(R.id.txt_crop_free);
        txt_crop_fit = findViewById(R.id.txt_crop_fit);
        txt_crop_11 = findViewById(R.id.txt_crop_11);
        txt_crop_43 = findViewById(R.id.txt_crop_43);
        txt_crop_169 = findViewById(R.id.txt_crop_169);
        txt_crop_34 = findViewById(R.id.txt_crop_34);
        txt_crop_916 = findViewById(R.id.txt_crop_916);


        img_done.setOnClickListener(mClicklListner);
        img_cancel.setOnClickListener(mClicklListner);
        txt_crop_free.setOnClickListener(mClicklListner);
        txt_crop_fit.setOnClickListener(mClicklListner);
        txt_crop_11.setOnClickListener(mClicklListner);
        txt_crop_43.setOnClickListener(mClicklListner);
        txt_crop_169.setOnClickListener(mClicklListner);
        txt_crop_34.setOnClickListener(mClicklListner);
        txt_crop_916.setOnClickListener(mClicklListner);

        try {
            txt_crop_fit.setSelected(true);
            mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves all nine views and dispatches on the clicked view's id. Each shape case
     * clears the selected state of the other six shape buttons before setting its own, so exactly
     * one stays highlighted. It then applies the matching CropMode; for example, tapping the 4:3
     * button selects txt_crop_43 and sets RATIO_4_3. Any exception is printed and the tap has no
     * further effect.
     */
    public View.OnClickListener mClicklListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.img_done:
                        progressDialog.setTitle("Crop");
                        progressDialog.setMessage("Processing...");
                        progressDialog.show();
                        // The dialog stays up until onResume or an error dismisses it, or the
                        // activity finishes. The crop is written to the file from createSaveUri and
                        // reported through both callbacks.
                        mCropView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
                        break;
                    case R.id.img_cancel:
                        // Cancel returns RESULT_CANCELED with an empty intent, so the caller
                        // receives no "imageUri" extra.
                        Intent obj_CroppedCancel = new Intent();
                        setResult(RESULT_CANCELED, obj_CroppedCancel);
                        finish();
                        break;
                    case R.id.txt_crop_free:
                        txt_crop_free.setSelected(true);
                        txt_crop_fit.setSelected(false);
                        txt_crop_11.setSelected(false);
                        txt_crop_43.setSelected(false);
                        txt_crop_169.setSelected(false);
                        txt_crop_34.setSelected(false);
                        txt_crop_916.setSelected(false);
                        showInterstitial();
                        mCropView.setCropMode(CropImageView.CropMode.FREE);
                        break;
                    case R.id.txt_crop_fit:
                        txt_crop_free.setSelected(false);
                        txt_crop_fit.setSelected(true);
                        txt_crop_11.setSelected(false);
                        txt_crop_43.setSelected(false);
                        txt_crop_169.setSelected(false);
                        txt_crop_34.setSelected(false);
                        txt_crop_916.setSelected(false);
                        showInterstitial();
                        mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                        break;
                    case R.id.txt_crop_11:
                        txt_crop_free.setSelected(false);
                        txt_crop_fit.setSelected(false);
                        txt_crop_11.setSelected(true);
                        txt_crop_43.setSelected(false);
                        txt_crop_169.setSelected(false);
                        txt_crop_34.setSelected(false);
                        txt_crop_916.setSelected(false);
                        showInterstitial();
                        mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                        break;
                    case R.id.txt_crop_43:
                        txt_crop_free.setSelected(false);
                        txt_crop_fit.setSelected(false);
                        txt_crop_11.setSelected(false);
                        txt_crop_43.setSelected(true);
                        txt_crop_169.setSelected(false);
                        txt_crop_34.setSelected(false);
                        txt_crop_916.setSelected(false);
                        showInterstitial();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                        break;
                    case R.id.txt_crop_169:
                        txt_crop_free.setSelected(false);
                        txt_crop_fit.setSelected(false);
                        txt_crop_11.setSelected(false);
                        txt_crop_43.setSelected(false);
                        txt_crop_169.setSelected(true);
                        txt_crop_34.setSelected(false);
                        txt_crop_916.setSelected(false);
                        showInterstitial();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                        break;
                    case R.id.txt_crop_34:
                        txt_crop_free.setSelected(false);
                        txt_crop_fit.setSelected(false);
                        txt_crop_11.setSelected(false);
                        txt_crop_43.setSelected(false);
                        txt_crop_169.setSelected(false);
                        txt_crop_34.setSelected(true);
                        txt_crop_916.setSelected(false);
                        showInterstitial();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                        break;
                    case R.id.txt_crop_916:
                        txt_crop_free.setSelected(false);
                        txt_crop_fit.setSelected(false);
                        txt_crop_11.setSelected(false);
                        txt_crop_43.setSelected(false);
                        txt_crop_169.setSelected(false);
                        txt_crop_34.setSelected(false);
                        txt_crop_916.setSelected(true);
                        showInterstitial();
                        mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * onSuccess only logs; the result reaches the caller through mSaveCallback, not here. onError
     * closes the dialog so the screen is usable again.
     */
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            Debug.e("CropCallback", "onSuccess");
        }

        @Override
        public void onError(Throwable e) {
            Debug.e("CropCallback", "onError");
            progressDialog.dismiss();
        }
    };

    private SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            // The output URI is turned into a path with UriHelper.getPath. If a file exists there,
            // its absolute path goes back as "imageUri" with RESULT_OK and the screen closes. If
            // no file exists, neither branch runs, so the dialog stays up and the screen stays
            // open until the next resume dismisses it.
            String fileUri = UriHelper.getPath(getActivity(), outputUri);
            File file = new File(fileUri);
            Debug.e("SaveCallback", "fileUri : " + file.getAbsolutePath());
            try {
                if (file.exists()) {
                    Intent obj_CroppedImage = new Intent();
                    obj_CroppedImage.putExtra("imageUri", file.getAbsolutePath());
                    setResult(RESULT_OK, obj_CroppedImage);
                    Debug.e("SaveCallback", "onSucces=" + outputUri.getPath());
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed save closes the processing dialog, so the user can try again.
            progressDialog.dismiss();
        }
    };

    /**
     * Every crop targets the same file, named "cropped", in the app's cache directory, so each new
     * crop is written to the path used by the previous one.
     */
    public Uri createSaveUri() {
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
    }

    /**
     * Builds a smart banner using the unit id from resources, loads it with the shared request
     * from BaseActivity, and adds it to the layout container. With no connection the container is
     * hidden at first, and onAdLoaded shows it again if an ad arrives later. Only
     * Resources.NotFoundException is caught here, so other failures propagate out of onCreate.
     */
    private void LoadAdvetise() {
        try {
            final LinearLayout layout = findViewById(R.id.layout);
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.loadAd(getmAdRequest(getActivity()));
            layout.addView(mAdView);
            if (!Utils.isInternetConnected(getActivity())) {
                layout.setVisibility(View.GONE);
            }
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The ad is paused before super.onPause so it stops its work while the screen is not in front.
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
        try {
            // Dismissing on every resume also clears a dialog left showing from an earlier crop
            // attempt; calling dismiss on a dialog that is not showing is allowed.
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

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy so it releases its resources while the
        // activity still exists.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void showInterstitial() {
    }

}
