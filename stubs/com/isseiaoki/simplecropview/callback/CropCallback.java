/*
 * Stand-in for SimpleCropView's CropCallback (the library is not served): told of the cropped
 * bitmap, or of the failure.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
