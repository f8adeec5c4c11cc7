/*
 * Image file whose pixel width and height are read lazily from its header through BitmapFactory
 * bounds decoding. Equality and hashing go through ImageSizes, using only those dimensions, so two
 * files of the same size compare equal.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.graphics.BitmapFactory;

public class ImageFile implements ImageSize {
    private int width;
    private int height;
    private String path;
    public ImageFile(String path) {
        this.path = path;
        // -1 marks a dimension not yet read; the first getter call decodes the bounds and fills
        // both fields.
        this.width = -1;
        this.height = -1;
    }
    private void readBounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.path, options);
        this.width = options.outWidth;
        this.height = options.outHeight;
    }
    @Override
    public int getWidth() {
        if (this.width == -1) {
            readBounds();
        }
        return this.width;
    }
    @Override
    public int getHeight() {
        if (this.height == -1) {
            readBounds();
        }
        return this.height;
    }

    @Override
    public boolean equals(Object obj) {
        return ImageSizes.equals(this, obj);
    }
    @Override
    public int hashCode() {
        return ImageSizes.hashCode(this);
    }
}
