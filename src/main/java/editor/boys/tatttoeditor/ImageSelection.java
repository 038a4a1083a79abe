/*
 * Lets the user pick an image from the camera or the gallery and opens EditorActivity with that
 * image's file path under the "Imagepath" extra. Every tap goes through one shared click listener,
 * and both image sources first require write-external-storage permission through EasyPermissions.
 * The camera path creates a temp JPEG, grants a FileProvider URI to each capture app and stores
 * the URI and path on CameraActivity; the gallery path resolves the returned content URI with
 * UriHelper. Both results end in onActivityResult, which sets RKPAth and calls RedirectNextStep.
 * The screen also hosts a banner ad that is paused, resumed and destroyed along with the activity.
 */
package editor.boys.tatttoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import editor.boys.R;
import editor.boys.tatttoeditor.Utils.AlertConfirmationDialog;
import editor.boys.tatttoeditor.Utils.AlertDialogManager;
import editor.boys.tatttoeditor.Utils.Constant;
import editor.boys.tatttoeditor.Utils.Debug;
import editor.boys.tatttoeditor.Utils.UriHelper;
import editor.boys.tatttoeditor.Utils.Utils;
import editor.boys.tatttoeditor.lib.CameraActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageSelection extends CameraActivity implements EasyPermissions.PermissionCallbacks {
    private final String TAG = "ImageSelection";
    private LinearLayout txt_camera, txt_gallery;
    private FrameLayout txt_more, txt_rate, txt_share;
    private TextView txt_Disclaimer;
    /**
     * Absolute path of the latest temp file made for a capture; it is the fallback when
     * CameraActivity holds no current photo path.
     */
    private String imageFilePath;
    /**
     * Path handed to the editor, set by either result branch; RedirectNextStep refuses it when it
     * is null or blank.
     */
    private String RKPAth;
    private AlertDialogManager alertDialogManager = new AlertDialogManager();
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before SetContent and LoadAdvetise, because both look up
        // views in it with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        SetContent();
        LoadAdvetise();
        SendGoogleReport("Boys Editor:ImageSelection");
    }

    /**
     * All six views share one listener that tells them apart by reference, so these fields must be
     * assigned before any click arrives.
     */
    private void SetContent() {
        txt_camera = findViewById(R.id.txt_camera);
        txt_gallery = findViewById(R.id.txt_gallery);
        txt_more = findViewById(R.id.txt_more);
        txt_rate = findViewById(R.id.txt_rate);
        txt_share = findViewById(R.id.txt_share);
        txt_Disclaimer = findViewById(R.id.txt_Disclaimer);

        txt_camera.setOnClickListener(mClicklListner);
        txt_gallery.setOnClickListener(mClicklListner);
        txt_more.setOnClickListener(mClicklListner);
        txt_rate.setOnClickListener(mClicklListner);
        txt_share.setOnClickListener(mClicklListner);
        txt_Disclaimer.setOnClickListener(mClicklListner);
    }

    /**
     * Camera and gallery check the permission on every tap. When it is missing, InitData only asks
     * for it and onPermissionsGranted just logs, so the chosen action runs on a later tap once the
     * permission is held.
     */
    public View.OnClickListener mClicklListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == txt_camera) {
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Image_From_Camera();
                } else {
                    InitData();
                }
            } else if (view == txt_gallery) {
                if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Image_From_Gallery();
                } else {
                    InitData();
                }
            } else if (view == txt_more) {
                SendGoogleReport("Boys Editor:MoreApp");
                new AlertConfirmationDialog().showMoreAppAlertDialog(getActivity());
            } else if (view == txt_rate) {
                SendGoogleReport("Boys Editor:Rate");
                new AlertConfirmationDialog().showRateAlertDialog(getActivity(), getPackageName());
            } else if (view == txt_share) {
                SendGoogleReport("Boys Editor:Share");
                Utils.ShareAppLink(getActivity(), getPackageName());
            } else if (view == txt_Disclaimer) {
                alertDialogManager.showAlertDialog(getActivity(), getString(R.string.Disclaimer), getString(R.string.Disclaimer_msg));
            }
        }
    };

    /**
     * Requests the permission with request code 1010; the answer comes back through
     * onRequestPermissionsResult, which hands it to EasyPermissions to call onPermissionsGranted
     * or onPermissionsDenied.
     */
    private void InitData() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write), 1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the PermissionCallbacks methods below;
        // without it neither callback would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Debug.d("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Debug.d("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // After "don't ask again" the system no longer shows the request dialog, so the app
        // settings screen is the only place left to grant the permission.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    public void Image_From_Gallery() {
        try {
            // ACTION_PICK on the external image store, wrapped in a chooser; the result returns
            // under Constant.GALLERY_PICTURE. A launch failure is only printed.
            Intent tmp_intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            tmp_intent.setType("image/*");
            startActivityForResult(Intent.createChooser(tmp_intent, "Select Picture"), Constant.GALLERY_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Side effect: imageFilePath is updated here, as well as by the caller.
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Content URI of the pending capture, kept as a field so onActivityResult can revoke the
     * grants made for it.
     */
    Uri photoURI;

    private void Image_From_Camera() {
        CameraActivity cameraActivity = (CameraActivity) getActivity();
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no installed app handles ACTION_IMAGE_CAPTURE, so the method returns
        // before creating any file.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Utils.ShowToast(getActivity(), "This Application do not have Camera Application");
            return;
        }
        File photoFile = null;
        try {
            photoFile = createImageFile();
            imageFilePath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // If createImageFile threw, photoFile stays null and nothing is launched, with no message
        // to the user.
        if (photoFile != null) {
            // The authority is the application package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException if no provider with that authority covers the file.
            photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", photoFile);
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The camera app writes into a content URI that this app owns, so each app that can
            // handle the intent gets read and write access to it.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The URI and path are stored on the activity returned by getActivity, cast to
            // CameraActivity; onActivityResult reads the path back from there.
            cameraActivity.setCapturedImageURI(photoURI);
            cameraActivity.setCurrentPhotoPath(imageFilePath);
            // EXTRA_OUTPUT makes the capture app write the full image to the URI; without it only
            // a thumbnail would come back in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraActivity.getCapturedImageURI());
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startActivityForResult(intent, Constant.CAMERA_PICTURE);
        }
    }

    /**
     * File built from the gallery path; here it is only logged.
     */
    private File fileUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.e("requestCode=" + requestCode, "resultCode=" + resultCode);
        switch (requestCode) {
            case Constant.CAMERA_PICTURE:
                try {
                    // The grants are revoked whatever the result code, in a separate try so that a
                    // failure here does not skip the result handling below.
                    getActivity().revokeUriPermission(photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (resultCode == RESULT_OK) {
                        CameraActivity cameraActivity = (CameraActivity) getActivity();
                        String currentPath = cameraActivity.getCurrentPhotoPath();
                        // The path stored on CameraActivity wins; imageFilePath is used only when
                        // that path is null.
                        if (currentPath != null) {
                            Debug.e("RESULT_OK path", "=" + currentPath);
                            RKPAth = currentPath;
                        } else RKPAth = imageFilePath;
                        RedirectNextStep();
                    } else if (resultCode == RESULT_CANCELED) {
                        Debug.e("CANCELED imageFilePath", "=" + imageFilePath);
                    } else {
                        Utils.ShowToast(getApplicationContext(), getString(R.string.failed_capture_image));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RKPAth = "";
                }
                break;
            case Constant.GALLERY_PICTURE:
                try {
                    // Nothing happens unless the result is OK and both the Intent and its data URI
                    // are non-null.
                    if (resultCode == RESULT_OK && data != null) {
                        if (data.getData() != null) {
                            Uri tmp_fileUri = data.getData();
                            Debug.e(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());
                            // If UriHelper returns null, new File(null) throws
                            // NullPointerException, which the catch below turns into an empty
                            // RKPAth.
                            String RKPAth_Temp = UriHelper.getPath(getActivity(), tmp_fileUri);
                            fileUri = new File(RKPAth_Temp);
                            Debug.e(TAG, "fileUri : " + fileUri.getAbsolutePath());
                            this.RKPAth = RKPAth_Temp;
                            RedirectNextStep();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RKPAth = "";
                }

                break;
        }
    }

    /**
     * Opens the editor only for a non-blank path; for example "" or "   " shows a toast instead.
     */
    private void RedirectNextStep() {
        if (RKPAth != null && RKPAth.trim().length() > 0) {
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Imagepath", RKPAth);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Utils.ShowToast(getActivity(), "Select the image from camera or gallery");
        }
    }

    //back press alert dialog show
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; the dialog is shown with
        // a true flag, whose meaning is up to AlertDialogManager.
        alertDialogManager.showAlertDialog(getActivity(), "Rate", "Would you like to give rate this app before exit?", true);
    }

    /**
     * Builds a banner that fills the width and is 250 dp high. Offline, no request is made and the
     * placeholder shows the promo_banner drawable instead. Only Resources.NotFoundException is
     * caught, for example when the ad unit string is missing.
     */
    private void LoadAdvetise() {
        try {
            final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            mAdView.setAdSize(new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 250));

            if (Utils.isInternetConnected(getActivity())) {
                mAdView.loadAd(getmAdRequest(getActivity()));
            } else {
                frameLayout.setBackgroundResource(R.drawable.promo_banner);
            }
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // The placeholder is cleared before the ad view is added, so the offline
                        // background content or an earlier copy is replaced, and a second
                        // onAdLoaded does not add a view that already has a parent.
                        frameLayout.removeAllViews();
                    } catch (Exception e) {
                    }
                    try {
                        frameLayout.addView(mAdView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * The ad is paused before super.onPause, resumed after super.onResume and destroyed before
     * super.onDestroy, so it follows the activity lifecycle.
     */
    @Override
    public void onPause() {
        try {
            if (mAdView != null)
                mAdView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAdView != null)
                mAdView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (mAdView != null)
                mAdView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
