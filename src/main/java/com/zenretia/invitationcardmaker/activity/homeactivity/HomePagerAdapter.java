/*
 * Supplies the home ViewPager with its tab fragments. Each getItem call, made by the
 * FragmentPagerAdapter base, creates a new fragment instance.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Four fixed tabs; index 3 and any other index fall through to SavedPostersFragment.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PosterCatFragment.newInstance();
            case 1:
                return CreateFragment.newInstance();
            case 2:
                return MyDesignsFragment.newInstance();
            default:
                return SavedPostersFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // HomeActivity also uses this count as the offscreen page limit, so all four pages stay in
        // memory.
        return 4;
    }
}
