package com.zenretia.invitationcardmaker.model;

import java.util.ArrayList;

/**
 * Answer of GET background; error "1" means the list is valid.
 */
public class Background {
    private String error;
    private ArrayList<Advertise.Thumbnail> thumbnail_bg;

    public String getError() {
        return error;
    }

    public ArrayList<Advertise.Thumbnail> getThumbnailBg() {
        return thumbnail_bg;
    }
}
