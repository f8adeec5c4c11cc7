package com.zenretia.invitationcardmaker.model;

import androidx.fragment.app.Fragment;

/**
 * One tab of an edit panel: id, title, whether it starts selected, and its page.
 */
public class TabItem {
    private int id;
    private String name;
    private boolean selected;
    private Fragment fragment;

    public TabItem(int id, String name, boolean selected, Fragment fragment) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.fragment = fragment;
    }

    public String getName() {
        return name;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
