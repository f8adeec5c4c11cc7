package com.zenretia.invitationcardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image sticker of a template. st_image is relative to AppConfig.adminPanelUrl until it is
 * replaced by the downloaded file's path. pos_x, pos_y (top left), width and height are fractions
 * of the card's width and height; rotation is in degrees.
 */
public class Sticker_info implements Parcelable {
    private String st_image;
    private float pos_x;
    private float pos_y;
    private float width;
    private float height;
    private float rotation;

    protected Sticker_info(Parcel in) {
        st_image = in.readString();
        pos_x = in.readFloat();
        pos_y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        rotation = in.readFloat();
    }

    public static final Creator<Sticker_info> CREATOR = new Creator<Sticker_info>() {
        @Override
        public Sticker_info createFromParcel(Parcel in) {
            return new Sticker_info(in);
        }

        @Override
        public Sticker_info[] newArray(int size) {
            return new Sticker_info[size];
        }
    };

    public String getSt_image() {
        return st_image;
    }

    public void setSt_image(String st_image) {
        this.st_image = st_image;
    }

    public float getPosX() {
        return pos_x;
    }

    public float getPosY() {
        return pos_y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(st_image);
        dest.writeFloat(pos_x);
        dest.writeFloat(pos_y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(rotation);
    }
}
