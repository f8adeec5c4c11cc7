package com.zenretia.invitationcardmaker.model;

import java.util.ArrayList;

/**
 * Answer of POST poster: the requested poster in data[0].
 */
public class PosterInfo {
    private ArrayList<PosterCo> data;

    public ArrayList<PosterCo> getData() {
        return data;
    }
}
