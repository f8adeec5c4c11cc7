/*
 * Hosts the image-sticker editing panels as six tabs in a ViewPager tied to a SmartTabLayout:
 * masking, edit buttons, rotation, zoom, opacity and color. It keeps the current sticker in a
 * field, and on page selection or updateSticker/refresh it pushes only the angle, scale or opacity
 * into the panel on the current page. newInstance stores a type in the arguments, onCreate reads
 * it and creates the tab list, and onViewCreated finds the views and builds the tabs. Unlike the
 * text-sticker host, neither view creation nor setupTabs refreshes the panels, so a stored sticker
 * reaches them only on page selection or an explicit updateSticker/refresh call.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.editingactivity.adapter.TabPagerAdapter;
import com.zenretia.invitationcardmaker.base.BaseEditFragment;
import com.zenretia.invitationcardmaker.model.TabItem;
import com.zenretia.invitationcardmaker.smarttabview.SmartTabLayout;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

import java.util.ArrayList;
import java.util.List;

public class StickerEditFragment extends BaseEditFragment {

    public ViewPager viewPager;
    public TabPagerAdapter adapter;
    int type;
    SmartTabLayout tabLayout;
    Sticker sticker;
    private List<TabItem> tabItems;

    /**
     * The type is kept under "type" and read back in onCreate, defaulting to 0.
     */
    public static StickerEditFragment newInstance(int type) {
        StickerEditFragment fragment = new StickerEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_edit_sticker, container, false);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Nothing is kept from the host; the check only enforces that it implements
        // OnStickerEditListener.
        if (context instanceof OnStickerEditListener) {
        } else {
            throw new RuntimeException(" must implement OnEditFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tab_recycler);
        ImageView cancel = view.findViewById(R.id.img_cancel);
        // The cancel button starts hidden; if shown, a click hides this fragment with slide
        // animations, committing even after state is saved and printing any exception.
        cancel.setVisibility(View.GONE);
        viewPager = view.findViewById(R.id.viewpager);
        cancel.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up_new, R.anim.slide_down_view);
            transaction.hide(StickerEditFragment.this);
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            // Loads the stored sticker into the current tab. Nothing happens while the sticker is
            // null. For opacity, a TextSticker uses getOpacity(); any other sticker is cast to DrawableSticker
            // and its getOpacity() value is truncated.
            @Override
            public void onPageSelected(int i) {
                if (StickerEditFragment.this.sticker != null) {
                    // The Masking, Edit and Color pages match none of the branches, so selecting
                    // them pushes nothing.
                    Fragment fragment = StickerEditFragment.this.adapter.fragmentAt(StickerEditFragment.this.viewPager.getCurrentItem());
                    if (fragment instanceof RotationFragment) {
                        ((RotationFragment) fragment).setRotation(Math.round(StickerEditFragment.this.sticker.getCurrentAngle()));
                    } else if (fragment instanceof ZoomFragment) {
                        ((ZoomFragment) fragment).onZoomChanged(StickerEditFragment.this.sticker.getCurrentScale());
                    } else if (fragment instanceof StickerOpacityFragment) {


                        ((StickerOpacityFragment) fragment).setOpacity(StickerEditFragment.this.sticker instanceof TextSticker ? ((TextSticker) StickerEditFragment.this.sticker).getOpacity() : (int) ((DrawableSticker) StickerEditFragment.this.sticker).getOpacity());
                    }
                }
            }
        });
        // Must follow the view lookups above, because setupTabs sets the adapter on viewPager and
        // tabLayout.
        setupTabs(this.type);
    }

    @Override
    public void onStickerChanged(Sticker sticker) {
        // Only stores the sticker; nothing is pushed into the panels.
        this.sticker = sticker;
    }

    /**
     * Stores the sticker even when it is null, but pushes a value only when both adapter and
     * sticker exist. Angles pass through Math.round, so -30.5 becomes -30 and 12.4 becomes 12; the
     * scale is passed through unchanged.
     */
    public void updateSticker(Sticker sticker) {
        this.sticker = sticker;
        if (!(this.adapter == null || sticker == null)) {
            Fragment fragment = this.adapter.fragmentAt(this.viewPager.getCurrentItem());
            if (fragment instanceof RotationFragment) {
                ((RotationFragment) fragment).setRotation(Math.round(sticker.getCurrentAngle()));
            } else if (fragment instanceof ZoomFragment) {
                ((ZoomFragment) fragment).onZoomChanged(sticker.getCurrentScale());
            } else if (fragment instanceof StickerOpacityFragment) {
                ((StickerOpacityFragment) fragment).setOpacity(sticker instanceof TextSticker ? ((TextSticker) sticker).getOpacity() : (int) ((DrawableSticker) sticker).getOpacity());
            }
        }
        // The adapter is notified even when nothing was pushed.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Creating the list here is what lets setupTabs pass its null check in onViewCreated.
        this.tabItems = new ArrayList<>();
        this.type = getArguments().getInt("type", 0);
    }

    /**
     * Each call clears the list, creates six new panel instances and a new adapter; list order
     * sets page indices (Rotation 2, Zoom 3, Opacity 4), and the Masking and Edit tabs both pass
     * true.
     */
    public void setupTabs(int i) {

        if (tabItems != null) {


            tabItems.clear();


            tabItems.add(new TabItem(1, "Masking", true, new ReplaceTextFragment()));

            tabItems.add(new TabItem(2, "Edit", true, new StickerEditButtonsFragment()));
            tabItems.add(new TabItem(3, "Rotation", false, new RotationFragment()));
            tabItems.add(new TabItem(4, "Zoom", false, new ZoomFragment()));
            tabItems.add(new TabItem(5, "Opacity", false, new StickerOpacityFragment()));
            tabItems.add(new TabItem(6, "Color", false, new StickerColorFragment()));


            // The child fragment manager makes the panels children of this fragment.
            adapter = new TabPagerAdapter(getChildFragmentManager(), tabItems);


            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(adapter, viewPager);
        }

        // No refresh follows here, so the new pages show no sticker values until refresh or
        // updateSticker is called or a page is selected.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Re-applies the stored sticker to whichever page is showing.
     */
    public void refresh() {

        updateSticker(this.sticker);

    }

    /**
     * Marker interface with no methods; onAttach only checks that the host implements it.
     */
    public interface OnStickerEditListener {
    }


}
