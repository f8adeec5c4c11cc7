/*
 * Carries one template between Android components as a Parcelable: ratio and background URL as
 * strings, then its text and sticker lists as typed lists. The Parcel constructor mirrors
 * writeToParcel field by field and rebuilds each list through the element type's CREATOR.
 */
package com.zenretia.invitationcardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A template: ratio "w:h", the full URL of its background image, its texts and its image
 * stickers.
 */
public class PosterCo implements Parcelable {
    private String ratio;
    private String back_image;
    private ArrayList<Text_info> text_info;
    private ArrayList<Sticker_info> sticker_info;

    /**
     * The read order must match writeToParcel exactly; a field added on one side only shifts every
     * later read.
     */
    protected PosterCo(Parcel in) {
        ratio = in.readString();
        back_image = in.readString();
        // Rebuilds each element with Text_info.CREATOR; a list written as null comes back as null,
        // not empty.
        text_info = in.createTypedArrayList(Text_info.CREATOR);
        sticker_info = in.createTypedArrayList(Sticker_info.CREATOR);
    }

    public static final Creator<PosterCo> CREATOR = new Creator<PosterCo>() {
        @Override
        public PosterCo createFromParcel(Parcel in) {
            return new PosterCo(in);
        }

        @Override
        public PosterCo[] newArray(int size) {
            return new PosterCo[size];
        }
    };

    public String getRatio() {
        return ratio;
    }

    public String getBack_image() {
        return back_image;
    }

    public ArrayList<Text_info> getText_info() {
        return text_info;
    }

    public ArrayList<Sticker_info> getSticker_info() {
        return sticker_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratio);
        dest.writeString(back_image);
        // writeTypedList calls each element's writeToParcel, so the element classes define this
        // part of the layout.
        dest.writeTypedList(text_info);
        dest.writeTypedList(sticker_info);
    }
}
