/*
 * Carries one poster entry of a category list between Android components as a Parcelable. The
 * Parcel constructor reads the id, then the thumbnail path, then the ratio, the same order that
 * writeToParcel writes them.
 */
package com.zenretia.invitationcardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One poster in a category list: its id, its thumbnail (relative to AppConfig.adminPanelUrl) and
 * its ratio "w:h".
 */
public class PosterThumbFull implements Parcelable {
    private int post_id;
    private String post_thumb;
    private String ratio;

    /**
     * The id is an int and the other two are strings, so reads must follow this exact order to
     * stay aligned.
     */
    protected PosterThumbFull(Parcel in) {
        post_id = in.readInt();
        post_thumb = in.readString();
        ratio = in.readString();
    }

    public static final Creator<PosterThumbFull> CREATOR = new Creator<PosterThumbFull>() {
        @Override
        public PosterThumbFull createFromParcel(Parcel in) {
            return new PosterThumbFull(in);
        }

        @Override
        public PosterThumbFull[] newArray(int size) {
            return new PosterThumbFull[size];
        }
    };

    public int getPost_id() {
        return post_id;
    }

    public String getPost_thumb() {
        return post_thumb;
    }

    public String getRatio() {
        return ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order the Parcel constructor reads: id, thumbnail, ratio.
        dest.writeInt(post_id);
        dest.writeString(post_thumb);
        dest.writeString(ratio);
    }
}
