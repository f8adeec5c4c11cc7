/*
 * A ViewPager adapter showing one Fragment per TabItem. Each fragment is added to the pager
 * container the first time it is needed, and after that it is only detached and reattached.
 * Fragments are tagged "android:switcher:<containerId>:<position>", so instantiateItem finds a
 * fragment the FragmentManager already holds before asking the TabItem for one. instantiateItem
 * and destroyItem queue their work in one shared transaction, which finishUpdate commits
 * immediately and then clears. setPrimaryItem tracks the current fragment, so its menu and
 * user-visible hint are on while any other fragment this adapter instantiates has them off.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.zenretia.invitationcardmaker.model.TabItem;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * The pending transaction shared by instantiateItem and destroyItem during one pager update.
     * It is null between updates.
     */
    private FragmentTransaction currentTransaction = null;

    /**
     * The fragment most recently made primary. It stays null until the first setPrimaryItem call.
     */
    private Fragment currentFragment = null;
    private List<TabItem> tabs;

    /**
     * For example, container id 42 and page id 3 give the tag "android:switcher:42:3".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
    public TabPagerAdapter(FragmentManager fm, List<TabItem> tabs) {

        fragmentManager = fm;
        this.tabs = tabs;
    }
    @Override
    public int getCount() {
        return this.tabs.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabs.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        // The page id equals the position, so a tag names a slot in the pager, not a particular
        // TabItem.
        long itemId = pageId(position);
        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = this.fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // An existing fragment is reattached as the same instance, and the TabItem's fragment
            // isn't consulted.
            this.currentTransaction.attach(fragment);
        } else {
            // When no fragment has this tag yet, the TabItem's fragment is added to the container
            // under that tag.
            fragment = fragmentAt(position);
            this.currentTransaction.add(container.getId(),
                    fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current primary gets false for setMenuVisibility and setUserVisibleHint. setPrimaryItem later
        // passes true to the primary page.
        if (fragment != this.currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    public Fragment fragmentAt(int position) {
        return this.tabs.get(position).getFragment();
    }

    public long pageId(int position) {
        return position;
    }

    /**
     * Nothing is restored, and saveState returns null. Pages come back only through fragments the
     * FragmentManager still holds under their tags.
     */
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (this.currentTransaction != null) {
            // Runs the queued add, attach and detach operations synchronously, so fragment views
            // exist before the pager matches them. The state-loss variant doesn't throw after the
            // host's state has been saved.
            this.currentTransaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager, so its tag still resolves the next time
        // instantiateItem runs, but its view is torn down.
        this.currentTransaction.detach((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // A page view belongs to the fragment whose root view it is.
        return ((Fragment) obj).getView() == view;
    }

    public List<TabItem> getTabs() {
        // Returns the list the adapter reads from, not a copy, so changes to it change the pages.
        return this.tabs;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags include the container id, so a container without an id is rejected before
        // any transaction starts.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The flags change only when the primary page changes, and the old primary is turned off
        // before the new one is turned on.
        if (fragment != this.currentFragment) {
            if (this.currentFragment != null) {
                this.currentFragment.setMenuVisibility(false);
                this.currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.currentFragment = fragment;
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
