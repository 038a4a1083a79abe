package editor.boys.tatttoeditor.lib;

import android.net.Uri;

import editor.boys.tatttoeditor.BaseActivity;

/**
 * Base of the screens that start the camera: it keeps the content Uri handed to the camera app
 * and the file path behind it until the result comes back.
 */
public class CameraActivity extends BaseActivity {
    private Uri capturedImageURI;
    private String currentPhotoPath;

    public Uri getCapturedImageURI() {
        return capturedImageURI;
    }

    public void setCapturedImageURI(Uri capturedImageURI) {
        this.capturedImageURI = capturedImageURI;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void setCurrentPhotoPath(String currentPhotoPath) {
        this.currentPhotoPath = currentPhotoPath;
    }
}
