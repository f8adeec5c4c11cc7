package com.zenretia.invitationcardmaker.model;

/**
 * One downloadable font: files is its path relative to AppConfig.adminPanelsUrl, font_name the
 * file name it is saved under.
 */
public class DataItem {
    private String files;
    private String font_name;

    public String getFiles() {
        return files;
    }

    public String getFontName() {
        return font_name;
    }
}
