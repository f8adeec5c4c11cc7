package com.zenretia.invitationcardmaker.model;

import java.util.ArrayList;

/**
 * Answer of POST poster/swiperCat: the template categories, each with its poster thumbnails.
 */
public class PosterWithList {
    private ArrayList<Category> data;

    public ArrayList<Category> getData() {
        return data;
    }

    /** One category; cat_id is numeric. */
    public static class Category {
        private String cat_id;
        private String cat_name;
        private ArrayList<PosterThumbFull> poster_list;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public ArrayList<PosterThumbFull> getPoster_list() {
            return poster_list;
        }
    }
}
