package com.zenretia.invitationcardmaker.model;

import java.util.ArrayList;

/**
 * One row of the background picker: snap gravity, category name and its images.
 */
public class Snap {
    private int gravity;
    private String text;
    private ArrayList<CategoryList> backgroundImages;

    public Snap(int gravity, String text, ArrayList<CategoryList> backgroundImages) {
        this.gravity = gravity;
        this.text = text;
        this.backgroundImages = backgroundImages;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public ArrayList<CategoryList> getBackgroundImages() {
        return backgroundImages;
    }
}
