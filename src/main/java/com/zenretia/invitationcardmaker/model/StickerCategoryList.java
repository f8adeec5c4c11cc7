/*
 * Carries one sticker's relative image path between Android components as a Parcelable, with a
 * single string written and read back through CREATOR.
 */
package com.zenretia.invitationcardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker image. The path is relative to AppConfig.adminPanelsUrl.
 */
public class StickerCategoryList implements Parcelable {
    private String bg_image;

    /**
     * The only field, so the parcel holds just this one string.
     */
    protected StickerCategoryList(Parcel in) {
        bg_image = in.readString();
    }

    public static final Creator<StickerCategoryList> CREATOR = new Creator<StickerCategoryList>() {
        @Override
        public StickerCategoryList createFromParcel(Parcel in) {
            return new StickerCategoryList(in);
        }

        @Override
        public StickerCategoryList[] newArray(int size) {
            return new StickerCategoryList[size];
        }
    };

    public String getBgImage() {
        return bg_image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bg_image);
    }
}
