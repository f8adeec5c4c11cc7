package com.zenretia.invitationcardmaker.model;

import java.util.ArrayList;

/**
 * One row of the sticker picker: snap gravity, category name and its stickers.
 */
public class SnapSticker {
    private int gravity;
    private String text;
    private ArrayList<StickerCategoryList> stickers;

    public SnapSticker(int gravity, String text, ArrayList<StickerCategoryList> stickers) {
        this.gravity = gravity;
        this.text = text;
        this.stickers = stickers;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public ArrayList<StickerCategoryList> getStickers() {
        return stickers;
    }
}
