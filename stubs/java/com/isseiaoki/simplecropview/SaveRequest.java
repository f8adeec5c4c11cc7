// Stand-in for SimpleCropView's SaveRequest (com.isseiaoki.simplecropview): writes a bitmap to a
// Uri through the content resolver.
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

import io.reactivex.Single;

import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Compresses the bitmap into the stream the content resolver opens for the Uri, always at quality
 * 100, while the library's request also lets callers set the quality.
 */
public class SaveRequest {

    private final CropImageView view;
    private final Bitmap bitmap;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

    SaveRequest(CropImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    public SaveRequest compressFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    public Single<Uri> executeAsSingle(final Uri uri) {
        return Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                OutputStream out = view.getContext().getContentResolver().openOutputStream(uri);
                try {
                    bitmap.compress(format, 100, out);
                } finally {
                    out.close();
                }
                return uri;
            }
        });
    }
}
