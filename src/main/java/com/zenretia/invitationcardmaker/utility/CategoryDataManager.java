package com.zenretia.invitationcardmaker.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out a list in pages of PAGE_SIZE items: getFirstPage, then getNextPage (empty once the
 * list is used up).
 */
public class CategoryDataManager<T> {
    private static final int PAGE_SIZE = 20;

    private List<T> items = new ArrayList<>();
    private int position;

    public void setItems(List<T> items) {
        this.items = items;
        position = 0;
    }

    public ArrayList<T> getFirstPage() {
        position = 0;
        return getNextPage();
    }

    public ArrayList<T> getNextPage() {
        int end = Math.min(position + PAGE_SIZE, items.size());
        ArrayList<T> page = new ArrayList<>(items.subList(position, end));
        position = end;
        return page;
    }
}
