// Stand-in for SimpleCropView's CropRequest (com.isseiaoki.simplecropview): cuts the frame's region
// out of the rotated picture a CropImageView shows; in CIRCLE mode outside the circle is transparent.
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class CropRequest {

    private final CropImageView view;

    CropRequest(CropImageView view) {
        this.view = view;
    }

    public Single<Bitmap> executeAsSingle() {
        return Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return view.cropPicture();
            }
        });
    }
}
