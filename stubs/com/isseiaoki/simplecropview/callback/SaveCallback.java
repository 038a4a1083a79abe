/*
 * Stand-in for SimpleCropView's SaveCallback (the library is not served): told of the Uri the
 * cropped image was written to, or of the failure.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
