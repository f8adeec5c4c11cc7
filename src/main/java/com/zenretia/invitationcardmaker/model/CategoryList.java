/*
 * Carries one background image's full and thumbnail paths between Android components as a
 * Parcelable. Its Parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.zenretia.invitationcardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One background image. Both paths are relative to AppConfig.adminPanelUrl.
 */
public class CategoryList implements Parcelable {
    private String bg_image;
    private String bg_thumb;

    /**
     * Reads in the order writeToParcel writes: image first, then thumbnail; swapping either side
     * swaps the two paths.
     */
    protected CategoryList(Parcel in) {
        bg_image = in.readString();
        bg_thumb = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CategoryList> CREATOR = new Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel in) {
            return new CategoryList(in);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };

    public String getBgImage() {
        return bg_image;
    }

    public String getBgThumb() {
        return bg_thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bg_image);
        dest.writeString(bg_thumb);
    }
}
