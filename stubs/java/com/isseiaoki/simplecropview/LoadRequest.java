// Stand-in for SimpleCropView's LoadRequest (com.isseiaoki.simplecropview): loads a picture into a
// CropImageView.
package com.isseiaoki.simplecropview;

import android.graphics.RectF;
import android.net.Uri;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public class LoadRequest {

    private final CropImageView view;
    private final Uri uri;
    private RectF initialFrameRect;

    LoadRequest(CropImageView view, Uri uri) {
        this.view = view;
        this.uri = uri;
    }

    // The picture is decoded once at full size, so there is no thumbnail stage to turn on or off.
    public LoadRequest useThumbnail(boolean useThumbnail) {
        return this;
    }

    // A frame in the picture's pixels (as getActualCropRect gives it); null fits a new frame.
    public LoadRequest initialFrameRect(RectF initialFrameRect) {
        this.initialFrameRect = initialFrameRect;
        return this;
    }

    public Completable executeAsCompletable() {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                view.loadPicture(uri, initialFrameRect, new Runnable() {
                    @Override
                    public void run() {
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
