/*
 * Plain mutable holder for one card's text, styling, image references, sort order and two
 * counters. Its getters and setters do no validation or conversion, and the setters store whatever
 * they are given, including null.
 */
package com.zenretia.invitationcardmaker.data;

public class CardInfo {
    /**
     * Package-private with a default of 0, so classes in the same package can read or change count
     * and index without going through the setters.
     */
    int count = 0, index = 0;
    /**
     * subtitle, colorHex, textColor and fontName start as empty strings, while title, date and
     * location start null, as do backgroundUrl, image and thumbnail below.
     */
    private String title, subtitle = "", date, location, colorHex = "", textColor = "", fontName = "";
    private String backgroundUrl;
    private String image;
    private String thumbnail;
    /**
     * Stays 0 until setSortOrder is called.
     */
    private int sortOrder;

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIndex() {
        return index;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImage() {
        return image;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public String getFontName() {
        return fontName;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

}
