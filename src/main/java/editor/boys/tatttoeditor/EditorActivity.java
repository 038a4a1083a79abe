/*
 * Editing screen that loads a base photo from the path in the launching intent, shows it in a
 * SandboxView, and lets the user layer stickers and text, apply color lookup filters, replace the
 * photo from the camera or gallery, crop it, and save the composite. Each helper screen is started
 * for a result, and onActivityResult routes each request code to update CroppedImagePath, rebuild
 * the base view or add a sticker. At most one sticker is in edit mode at a time, tracked in
 * mCurrentView, and Save() takes it out of edit mode before touches, filtering and saving.
 * Filtering and saving run in AsyncTasks, and saving draws save_frame into a bitmap. A banner and
 * an interstitial ad are loaded at start, and the interstitial sits between the back press and the
 * ExitEditor screen.
 */
package editor.boys.tatttoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import editor.boys.R;
import editor.boys.bornander.gestures.SandboxView;
import editor.boys.tatttoeditor.Adapter.EffectModelClass;
import editor.boys.tatttoeditor.Adapter.ImageEffectAdapter;
import editor.boys.tatttoeditor.Utils.Constant;
import editor.boys.tatttoeditor.Utils.Debug;
import editor.boys.tatttoeditor.Utils.UriHelper;
import editor.boys.tatttoeditor.Utils.Utils;
import editor.boys.tatttoeditor.lib.CameraActivity;
import editor.boys.tatttoeditor.view.StickerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import pub.devrel.easypermissions.EasyPermissions;

import views.HorizontalListView;

/**
 * Editing screen. The base photo is shown in a SandboxView inside layout_frame_pic, stickers and
 * text are StickerViews in save_frame, and saving writes what save_frame draws. Request codes
 * come from Constant.
 */
public class EditorActivity extends CameraActivity implements MyListener, EasyPermissions.PermissionCallbacks {

    /**
     * Created anew by AddProfileImage for each new base photo; UpdateProfileImage only swaps its
     * bitmap, so AddProfileImage must have built it first.
     */
    private SandboxView sandboxView;
    /**
     * The sticker now in edit mode. It is null until the first sticker is added, and from then on
     * it is never reset to null.
     */
    private StickerView mCurrentView;
    /**
     * File resolved from a gallery pick; Crop_Image makes it the base photo if it exists.
     */
    private File fileUri;
    /**
     * Path of the current base photo, set from the intent extra or from camera, gallery and crop
     * results. Each filter rereads this file through getBitmap, so applying one filter after
     * another does not stack them.
     */
    private String CroppedImagePath = null;
    private final String TAG = "Editor";
    /**
     * Stickers in stacking order with the topmost last, kept in step with the StickerView children
     * of save_frame.
     */
    private ArrayList<View> mViews;
    /**
     * Path of the last saved composite, read by the share, set-as and wallpaper actions of the
     * saved-image dialog.
     */
    private String SavedPath = "";
    /**
     * Path of the file made for a camera capture; CAMERA_PICTURE falls back to it when the stored
     * current photo path is null.
     */
    private String imageFilePath;
    private ProgressDialog progressDialog;
    private HorizontalListView lv_effect;
    private ImageEffectAdapter imageEffectAdapter;
    /**
     * One entry per item of R.array.array_effect_imgs; an entry's index is its list position,
     * which picks the filter.
     */
    private ArrayList<EffectModelClass> array_data = new ArrayList<>();

    private ImageView img_save;
    private LinearLayout txt_tattoos, txt_addText, txt_filter, txt_pic, txt_crop;
    private FrameLayout layout_frame_pic, save_frame, frame_effect;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * The latest filter task, kept so that a new choice in the effect list can cancel it.
     */
    ProcessImageFilterTask processImageFilterTask = null;
    /**
     * Set by onBackPressed so that the interstitial's onAdClosed opens the exit screen instead of
     * loading the next ad.
     */
    private Boolean isBackPressed = false;
    /**
     * True after the last interstitial load failed and false after one succeeds; onBackPressed
     * uses it to skip the ad.
     */
    private Boolean isAdFailedToLoad = false;

    /**
     * SetContent runs first because it creates progressDialog and the toolbar views that the ad
     * and image code use later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        SetContent();
        LoadAdvetise();
        try {
            // With no extras, no Imagepath key or a null value, the activity finishes. finish()
            // does not return early, so the rest of onCreate still runs, and AddProfileImage's
            // null check then leaves the photo area empty.
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("Imagepath")) {
                CroppedImagePath = extras.getString("Imagepath");
                Debug.e("CroppedImagePath", "" + CroppedImagePath);
                if (CroppedImagePath == null) {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
        // Both frames are looked up here and not in SetContent. AddProfileImage just below needs
        // layout_frame_pic, and saving and stickers need save_frame.
        layout_frame_pic = findViewById(R.id.layout_frame_pic);
        save_frame = findViewById(R.id.save_frame);

        AddProfileImage();

        SendGoogleReport("Boys Editor:Editor");
        // A press or release on the photo area takes the current sticker out of edit mode.
        // Returning false does not consume the event, so other touch handling still runs.
        layout_frame_pic.setOnTouchListener(new View.OnTouchListener() {
            public static final String TAG = "Touch";

            @Override
            public boolean onTouch(View view, MotionEvent me) {
                switch (me.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Save();
                        break;
                    case MotionEvent.ACTION_UP:
                        Save();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Looks up the toolbar views, wires them all to mClicklListner, fills the effect strip and
     * creates mViews. onCreate calls it before anything reads these fields.
     */
    private void SetContent() {
        // Shown by showInterstitial during the short pause before an interstitial appears.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading Ad");
        progressDialog.setMessage("Please wait while loading advt.");

        txt_tattoos = findViewById(R.id.txt_tattoos);
        txt_addText = findViewById(R.id.txt_addText);
        txt_filter = findViewById(R.id.txt_filter);
        txt_pic = findViewById(R.id.txt_pic);
        txt_crop = findViewById(R.id.txt_crop);

        img_save = findViewById(R.id.img_save);

        frame_effect = findViewById(R.id.frame_effect);

        txt_tattoos.setOnClickListener(mClicklListner);
        txt_addText.setOnClickListener(mClicklListner);
        txt_filter.setOnClickListener(mClicklListner);
        txt_pic.setOnClickListener(mClicklListner);
        txt_crop.setOnClickListener(mClicklListner);
        img_save.setOnClickListener(mClicklListner);

        lv_effect = findViewById(R.id.listView_effect);

        imageEffectAdapter = new ImageEffectAdapter(getActivity());
        lv_effect.setAdapter(imageEffectAdapter);
        AddEffect();
        lv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                try {
                    // Position 0 stands for the unfiltered photo, and any other position n uses
                    // the drawable named lookup(n-1). For example, position 1 uses lookup0 and
                    // position 4 uses lookup3.
                    if (pos != 0) {
                        Save();
                        if (processImageFilterTask != null) {
                            // The old task is cancelled so its result cannot replace this choice.
                            // This also runs the cancellation callback directly, which closes pd.
                            // The new task's onPreExecute then calls pd.run again.
                            processImageFilterTask.cancel(false);
                            processImageFilterTask.onCancelled();
                            processImageFilterTask = null;
                        }
                        processImageFilterTask = new ProcessImageFilterTask();
                        processImageFilterTask.execute(pos);
                    } else {
                        // Cancelling with false lets the running background work finish, but
                        // AsyncTask then calls onCancelled instead of onPostExecute, so a late
                        // filter result cannot replace the unfiltered photo shown here.
                        if (processImageFilterTask != null) {
                            processImageFilterTask.cancel(false);
                        }
                        UpdateProfileImage(getBitmap());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Created here, before any sticker can be added through onActivityResult.
        mViews = new ArrayList<>();
    }

    private Bitmap getBitmap() {
        if (CroppedImagePath != null && CroppedImagePath.trim().length() > 0) {
            File imgFile = new File(CroppedImagePath);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (bitmap != null) {
                    bitmap = Utils.rotateImage(bitmap, CroppedImagePath.replace("file://", ""));
                    return bitmap;
                } else {
                    Utils.ShowToast(getActivity(), "Image not found");
                }
            }
        }
        return null;
    }

    /**
     * Each entry gets its index as a string id and the resource id from the typed array, or -1 if
     * that slot has none. If the array resource is missing, the strip stays empty.
     */
    private void AddEffect() {
        try {
            TypedArray ar = getActivity().getResources().obtainTypedArray(R.array.array_effect_imgs);
            int len = ar.length();
            for (int i = 0; i < len; i++) {
                EffectModelClass emc = new EffectModelClass("" + i, ar.getResourceId(i, -1));
                array_data.add(emc);
            }
            imageEffectAdapter.addAll(array_data);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every tool except the filter hides the effect strip and clears the filter button's selected
     * state. The filter button only shows the strip, and applying a filter is left to clicks in
     * the list.
     */
    public View.OnClickListener mClicklListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_tattoos:
                    txt_filter.setSelected(false);
                    frame_effect.setVisibility(View.GONE);
                    AddSticker();
                    break;
                case R.id.txt_addText:
                    txt_filter.setSelected(false);
                    frame_effect.setVisibility(View.GONE);
                    AddText();
                    break;
                case R.id.txt_filter:
                    txt_filter.setSelected(true);
                    frame_effect.setVisibility(View.VISIBLE);
                    break;
                case R.id.txt_pic:
                    txt_filter.setSelected(false);
                    frame_effect.setVisibility(View.GONE);
                    // The dialog offers the camera or the gallery. Without write storage
                    // permission, either choice only asks for it, and the user has to tap again
                    // after granting it because onPermissionsGranted only logs.
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_image_selation);

                        LinearLayout txt_camera = dialog.findViewById(R.id.txt_camera);
                        LinearLayout txt_gallery = dialog.findViewById(R.id.txt_gallery);

                        ImageView txt_cancel = dialog.findViewById(R.id.txt_cancel);
                        txt_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        txt_camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Image_From_Camera();
                                } else {
                                    InitData();
                                }
                            }
                        });
                        txt_gallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Image_From_Gallery();
                                } else {
                                    InitData();
                                }
                            }
                        });
                        dialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.txt_crop:
                    txt_filter.setSelected(false);
                    frame_effect.setVisibility(View.GONE);
                    // Passes the current base path to CropActivity; the cropped path comes back
                    // under the "imageUri" key for CROP_CODE.
                    Intent intent = new Intent(getActivity(), CropActivity.class);
                    Bundle args = new Bundle();
                    args.putString("Imagepath", CroppedImagePath.toString());
                    intent.putExtras(args);
                    startActivityForResult(intent, Constant.CROP_CODE);
                    break;
                // Deselecting first means save_frame is drawn with no sticker in edit mode.
                // ProcessSaveImageTask then renders and writes the image.
                case R.id.img_save:
                    Save();
                    new ProcessSaveImageTask().execute();
                    break;
            }
        }
    };

    /**
     * The picked image comes back under GALLERY_PICTURE with its content Uri in the result data.
     */
    public void Image_From_Gallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), Constant.GALLERY_PICTURE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * File.createTempFile adds random characters after the prefix, so two captures within the same
     * second still get distinct files in the app's external Pictures folder. It also records the
     * path in imageFilePath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    Uri photoURI;

    /**
     * The camera app is given a FileProvider Uri as EXTRA_OUTPUT, so it writes the photo into the
     * new file and the result intent carries no image. The Uri and path are stored through the
     * CameraActivity setters so that the CAMERA_PICTURE result can read the path back.
     */
    private void Image_From_Camera() {
        CameraActivity iCAM = (CameraActivity) getActivity();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            Utils.ShowToast(getActivity(), "This Application do not have Camera Application");
        } else {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                imageFilePath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus ".provider", which has to match a
                // FileProvider declared for the app, or getUriForFile throws.
                photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", photoFile);
                // Read and write access on the Uri is granted to every activity that can handle
                // the capture intent, because any of them may be the one that runs.
                List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                iCAM.setCapturedImageURI(photoURI);
                iCAM.setCurrentPhotoPath(imageFilePath);
                cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, iCAM.getCapturedImageURI());
                cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(cameraIntent, Constant.CAMERA_PICTURE);
            }
        }
    }

    /**
     * Makes the picked gallery file the base photo directly. A missing file shows a toast and
     * leaves the current photo in place.
     */
    private void Crop_Image() {
        if (fileUri != null && fileUri.exists()) {
            CroppedImagePath = fileUri.getAbsolutePath();
            AddProfileImage();
        } else {
            Utils.ShowToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Asks for write storage permission with request code 1010. The answer comes through
     * onRequestPermissionsResult, which lets EasyPermissions call onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void InitData() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write), 1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwarding to EasyPermissions lets it dispatch to the two callbacks below, with
     * getActivity() passed as the receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    /**
     * Only logs; whatever the user asked for before the request has to be started again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Debug.d("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Debug.d("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    /**
     * TextActivity returns the path of an image under the "image" key for Text_CODE, and it is
     * added as a sticker with flipping turned off.
     */
    private void AddText() {
        try {
            Intent intent = new Intent(getActivity(), TextActivity.class);
            Bundle args = new Bundle();
            intent.putExtras(args);
            startActivityForResult(intent, Constant.Text_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * StickerListActivity returns an image path under the "image" key for TATTOO_CODE, and it is
     * added as a sticker with flipping turned on.
     */
    private void AddSticker() {
        try {
            Intent intent = new Intent(getActivity(), StickerListActivity.class);
            Bundle args = new Bundle();
            intent.putExtras(args);
            startActivityForResult(intent, Constant.TATTOO_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes nothing to disk; it only takes the current sticker out of edit mode. Touches on the
     * photo, filter choices, saving and callback_screen all call it.
     */
    private void Save() {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new SandboxView for the base photo and replaces whatever layout_frame_pic held. A
     * blank path or missing file changes nothing and shows no message, while an undecodable file
     * shows a toast and keeps the old view.
     */
    private void AddProfileImage() {
        if (CroppedImagePath != null && CroppedImagePath.trim().length() > 0) {
            File imgFile = new File(CroppedImagePath);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (bitmap != null) {
                    try {
                        layout_frame_pic.removeAllViews();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    bitmap = Utils.rotateImage(bitmap, CroppedImagePath.replace("file://", ""));
                    sandboxView = new SandboxView(getActivity(), this);
                    sandboxView.setMyBitmap(getActivity(), bitmap);
                    // The photo view wraps its content and sits against the right edge, centred
                    // vertically.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    sandboxView.setLayoutParams(lp);
                    layout_frame_pic.addView(sandboxView);
                    try {
                        layout_frame_pic.invalidate();
                    } catch (Exception ex) {
                    }
                } else {
                    Utils.ShowToast(getActivity(), "Image not found");
                }
            }
        }
    }

    /**
     * Keeps the existing SandboxView and only swaps its bitmap. A null bitmap shows a toast
     * instead.
     */
    private void UpdateProfileImage(Bitmap bitmap) {
        if (bitmap != null) {
            sandboxView.setMyBitmap(getActivity(), bitmap);
            try {
                sandboxView.invalidate();
                layout_frame_pic.invalidate();
            } catch (Exception ex) {
            }
        } else {
            Utils.ShowToast(getActivity(), "Image not found");
        }
    }

    /**
     * Renders save_frame at its current on-screen size into an ARGB_8888 bitmap and returns the
     * path that Utils.SaveBitmap gives back. For example, a 1080 by 1440 frame needs 1080 × 1440 ×
     * 4 = 6,220,800 bytes. An unmeasured frame with width 0 makes createBitmap throw, and any
     * exception here returns null.
     */
    public String generateBitmap() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(save_frame.getWidth(), save_frame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            save_frame.draw(canvas);
            return Utils.SaveBitmap(getActivity(), bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Full-screen result dialog that a touch outside does not close. The preview decodes
     * SavedPath, and the share and set-as actions silently do nothing without write permission.
     */
    private void ShowSavedImageDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_saved_image_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView image_final = dialog.findViewById(R.id.image_final);
            ImageView img_cancel = dialog.findViewById(R.id.img_cancel);
            File imgFile = new File(SavedPath);
            if (imgFile.exists()) {
                Bitmap bitmap_thumb = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                image_final.setImageBitmap(bitmap_thumb);
            }

            TextView txt_share = dialog.findViewById(R.id.txt_share);
            TextView txt_setas = dialog.findViewById(R.id.txt_setas);
            TextView txt_setwall = dialog.findViewById(R.id.txt_setwall);

            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Setting the counter to 4 means showInterstitial's increment reaches 5, a
                    // multiple of 5, so the ad shows if one is loaded.
                    Constant.ADVT_COUNTER = 4;
                    showInterstitial();
                }
            });

            txt_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Utils.ShareImage(getActivity(), SavedPath);
                    }
                }
            });
            txt_setas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Utils.SetAs(getActivity(), SavedPath);
                    }
                }
            });
            txt_setwall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Utils.SetWallpaper(getActivity(), SavedPath);
                        // The counter is not reset here, so the ad shows only if this increment
                        // happens to land on a multiple of 5.
                        showInterstitial();
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The new sticker fills save_frame, is appended as the topmost in both save_frame and mViews,
     * and becomes the one in edit mode. A null bitmap still adds a sticker view, just without a
     * bitmap.
     */
    private void addStickerView(Bitmap bmp, Boolean flipView) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setFlipView(flipView);
        if (bmp != null) {
            stickerView.setBitmap(bmp);
        }
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The view is removed from both collections so that mViews stays in step with
                // save_frame.
                mViews.remove(stickerView);
                save_frame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView cannot be null here, because adding any sticker makes it current.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // The sticker moves to the end of mViews and of save_frame's children, which
                // decides drawing order.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // For example, with [A, B, C] and onTop(A), the position is 0 and the list becomes
                // [B, C, A]. bringToFront then makes A the last child so it draws on top. C is
                // already last, so the method returns early for it.
                StickerView stickerTmp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTmp);
                stickerTmp.bringToFront();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        save_frame.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps at most one sticker in edit mode: the previous one is turned off before the new one is
     * turned on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Debug.e("requestCode=" + requestCode, "resultCode=" + resultCode);
        switch (requestCode) {
            // RESULT_OK from ExitEditor closes the editor. Any other result keeps it open and
            // loads a fresh interstitial for the next back press.
            case Constant.EXIT_CODE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        finish();
                    } else {
                        requestNewInterstitial();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case Constant.TATTOO_CODE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (imageReturnedIntent != null) {
                            // A result with no extras makes getExtras() null; the outer catch then
                            // swallows it and the result is ignored.
                            if (imageReturnedIntent.getExtras().containsKey("image")) {
                                String sticker_path = (String) imageReturnedIntent.getExtras().get("image");
                                Debug.e("Editor", "sticker_path : " + sticker_path);
                                try {
                                    File imgFile = new File(sticker_path);
                                    // A missing file is only logged. A file that fails to decode
                                    // still adds a sticker, passing a null bitmap.
                                    if (imgFile.exists()) {
                                        Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                        if (bmp == null) {
                                            Debug.e("bmp", "Null");
                                        }
                                        addStickerView(bmp, true);
                                    } else {
                                        Debug.e("imgFile.exists()", "=" + imgFile.exists());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Debug.e("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case Constant.Text_CODE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (imageReturnedIntent != null) {
                            if (imageReturnedIntent.getExtras().containsKey("image")) {
                                String sticker_path = (String) imageReturnedIntent.getExtras().get("image");
                                Debug.e("Editor", "sticker_path : " + sticker_path);
                                try {
                                    File imgFile = new File(sticker_path);
                                    if (imgFile.exists()) {
                                        Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                        if (bmp == null) {
                                            Debug.e("bmp", "Null");
                                        }
                                        addStickerView(bmp, false);
                                    } else {
                                        Debug.e("imgFile.exists()", "=" + imgFile.exists());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Debug.e("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case Constant.GALLERY_PICTURE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                            Uri selectedImageUri = imageReturnedIntent.getData();
                            Debug.e(TAG, "tmp_fileUri : " + selectedImageUri.getPath());
                            // UriHelper.getPath turns the content Uri into a file path. A null
                            // path makes new File throw, which the catch swallows, leaving the
                            // photo unchanged.
                            String tempPath = UriHelper.getPath(getActivity(), selectedImageUri);
                            fileUri = new File(tempPath);
                            Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                            Crop_Image();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case Constant.CAMERA_PICTURE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        CameraActivity iCAM = (CameraActivity) getActivity();
                        // Uses the path stored through the CameraActivity setters first and falls
                        // back to imageFilePath. A cancelled capture keeps the current photo.
                        String imagePath = iCAM.getCurrentPhotoPath();
                        if (imagePath != null) {
                            Debug.e("RESULT_OK path", "=" + imagePath);
                            CroppedImagePath = imagePath;
                        } else {
                            CroppedImagePath = imageFilePath;
                        }
                        AddProfileImage();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Debug.e("CANCELED imageFilePath", "=" + imageFilePath);
                    } else {
                        Utils.ShowToast(getApplicationContext(), getString(R.string.failed_capture_image));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case Constant.CROP_CODE:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (imageReturnedIntent != null) {
                            if (imageReturnedIntent.getExtras().containsKey("imageUri")) {
                                String image_path = (String) imageReturnedIntent.getExtras().get("imageUri");
                                Debug.e("Editor", "image_path : " + image_path);
                                // CroppedImagePath changes before the existence check, so later
                                // filters and crops use the new path even when AddProfileImage is
                                // skipped. The decoded bmp is only checked for null, and
                                // AddProfileImage decodes the file again.
                                CroppedImagePath = image_path;
                                try {
                                    File imgFile = new File(image_path);
                                    if (imgFile.exists()) {
                                        Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                        if (bmp == null) {
                                            Debug.e("bmp", "Null");
                                        }
                                        AddProfileImage();
                                    } else {
                                        Debug.e("imgFile.exists()", "=" + imgFile.exists());
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Debug.e("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The banner is added to R.id.layout. That container is hidden when there is no internet and
     * shown again when an ad loads. The interstitial is created afterwards and its first load is
     * requested. Only a missing resource is caught here.
     */
    private void LoadAdvetise() {
        try {
            final LinearLayout layout = findViewById(R.id.layout);
            // Create an ad view and set the ad unit ID.
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

            // Set the AdSize to be a smart banner.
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
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                }
            });

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
            requestNewInterstitial();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared Constant.ADVT_COUNTER goes up only while an ad is loaded, and the ad shows only
     * when the new value is a multiple of 5. For example, 4 becomes 5 and the ad shows, while 5
     * becomes 6 and it does not. The show waits 600 ms behind progressDialog. With no loaded ad,
     * the method dismisses the dialog and requests a new load.
     */
    private void showInterstitial() {
        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                Constant.ADVT_COUNTER++;
                if (Constant.ADVT_COUNTER % 5 == 0) {
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            mInterstitialAd.show();
                        }
                    }, 600);
                }
            } else {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                requestNewInterstitial();
            }
        } catch (Exception ex) {
            progressDialog.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * Sets a new listener on each call. A load starts only when none is loading or loaded, so
     * repeated calls do not stack requests.
     */
    private void requestNewInterstitial() {
        try {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // With a back press pending, closing the ad leads on to the exit screen;
                    // otherwise the next ad is loaded for later.
                    if (isBackPressed) {
                        GoBack();
                    } else {
                        requestNewInterstitial();
                    }
                    isBackPressed = false;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Debug.e("EditorActivity", "onAdOpened");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Debug.e("EditorActivity", "onAdLeftApplication");
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Debug.e("EditorActivity", "onAdFailedToLoad=");
                    isAdFailedToLoad = true;
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    isAdFailedToLoad = false;
                    Debug.e("EditorActivity", "onAdLoaded");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                mInterstitialAd.loadAd(getmAdRequest(getActivity()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The banner is paused before super.onPause, while the activity is still resumed.
        try {
            if (mAdView != null) {
                mAdView.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        // Closes progressDialog in case it is still showing from the pause before an interstitial
        // when the user returns.
        super.onResume();
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (mAdView != null) {
                mAdView.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Whatever bool is, the result is the same: the current sticker leaves edit mode.
     */
    @Override
    public void callback_screen(View view, Boolean bool) {
        if (bool) {
            Save();
        } else {
            Save();
        }
    }

    /**
     * Renders and writes the composite through generateBitmap off the UI thread. On a valid path,
     * it stores SavedPath, asks Utils to refresh the gallery for the file, shows a toast and opens
     * the result dialog. An invalid path skips all of these.
     */
    private class ProcessSaveImageTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.run();
            Debug.e("ProcessImageTask", "onPreExecute");
        }

        @Override
        protected String doInBackground(Integer... pos) {
            Debug.e("ProcessImageTask", "doInBackground=" + false);
            return generateBitmap();
        }

        @Override
        protected void onCancelled(String result) {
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
        protected void onPostExecute(String imagePath) {
            Debug.e("ProcessImageTask", "onPostExecute=" + imagePath);
            if (Utils.IsValidString(imagePath)) {
                SavedPath = imagePath;
                File file = new File(imagePath);
                Utils.refreshGallery(getActivity(), file);
                Utils.ShowToast(getActivity(), "Image Saved Successfully");
                ShowSavedImageDialog();
            }
            pd.ClosePD();
        }
    }

    private class ProcessImageFilterTask extends AsyncTask<Integer, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.run();
            Debug.e("ProcessImageTask", "onPreExecute");
        }

        /**
         * pos[0] is the list position, so the drawable name is "lookup" plus pos[0] minus 1. The
         * base photo is reread through getBitmap, so each filter starts from the unfiltered file.
         * Any exception leaves temp as null.
         */
        @Override
        protected Bitmap doInBackground(Integer... pos) {
            Debug.e("ProcessImageTask", "doInBackground");
            Bitmap temp = null;
            try {
                GPUImageLookupFilter filter = new GPUImageLookupFilter();
                filter.setBitmap(BitmapFactory.decodeResource(getActivity().getResources(), getResources().getIdentifier("lookup" + (pos[0] - 1), "drawable", getPackageName())));

                GPUImage mGPUImage = new GPUImage(getActivity());
                mGPUImage.setImage(getBitmap());
                mGPUImage.setFilter(filter);
                mGPUImage.requestRender();
                temp = mGPUImage.getBitmapWithFilterApplied();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Views and toasts belong to the UI thread, so the unfiltered photo is restored
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateProfileImage(getBitmap());
                    }
                });
            }
            return temp;
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            try {
                Debug.e("ProcessImageTask", "onCancelled arg");
                pd.ClosePD();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                Debug.e("ProcessImageTask", "onCancelled");
                pd.ClosePD();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Debug.e("ProcessImageTask", "onPostExecute=");
            // A null bitmap means the render failed; the runnable posted from doInBackground
            // restores the photo, so nothing more happens here.
            pd.ClosePD();
            if (bitmap != null) {
                try {
                    UpdateProfileImage(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    UpdateProfileImage(getBitmap());
                }
            }
        }
    }

    /**
     * super.onBackPressed is never called, so back always goes through ExitEditor. Online with a
     * loaded ad, the counter set to 4 is raised to 5 by showInterstitial, so the ad shows, and its
     * onAdClosed then calls GoBack because isBackPressed is set. Offline, GoBack runs at once.
     */
    @Override
    public void onBackPressed() {
        isBackPressed = true;
        if (Utils.isInternetConnected(getActivity())) {
            Constant.ADVT_COUNTER = 4;
            // After a failed load, or while no ad is loaded yet, no ad will open or close, so
            // onAdClosed would never call GoBack. The exit screen is opened directly instead.
            if (isAdFailedToLoad || mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
                GoBack();
            } else {
                showInterstitial();
            }
        } else {
            GoBack();
        }
    }

    private void GoBack() {
        // The back press is handled here, so a later unrelated ad close does not open the exit
        // screen again.
        isBackPressed = false;
        // The ExitEditor result is handled under EXIT_CODE in onActivityResult.
        startActivityForResult(new Intent(getActivity(), ExitEditor.class), Constant.EXIT_CODE);
        // Called right after starting ExitEditor so that the slide animations apply to this
        // transition.
        overridePendingTransition(R.anim.anim_slide_l_to_r, R.anim.anim_slide_r_to_l);
    }
}
