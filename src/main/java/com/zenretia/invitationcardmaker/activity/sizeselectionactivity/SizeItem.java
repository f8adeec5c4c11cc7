package com.zenretia.invitationcardmaker.activity.sizeselectionactivity;

/**
 * One card size of the carousel: the editor's ratio label, the pixel size, the icon and the title.
 */
public class SizeItem {
    String ratio;
    int width;
    int height;
    int icon;
    String label;
    boolean selected;

    public SizeItem(String ratio, int width, int height, int icon, String label, boolean selected) {
        this.ratio = ratio;
        this.width = width;
        this.height = height;
        this.icon = icon;
        this.label = label;
        this.selected = selected;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
