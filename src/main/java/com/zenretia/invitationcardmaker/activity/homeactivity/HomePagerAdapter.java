package com.zenretia.invitationcardmaker.activity.homeactivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.m;

/**
 * Four fixed tabs; index 3 and any other index fall through to MyDesignFragment.
 */
public class HomePagerAdapter extends m {
    public HomePagerAdapter(i_2 fm) {
        super(fm);
    }

    @Override
    public Fragment c(int i) {
        switch (i) {
            case 0:
                return PosterCatFragment.newInstance();
            case 1:
                return CreateFragment.newInstance();
            case 2:
                return MyDesignFragment2.newInstance();
            default:
                return MyDesignFragment.newInstance();
        }
    }

    @Override
    public int a() {
        return 4;
    }
}
