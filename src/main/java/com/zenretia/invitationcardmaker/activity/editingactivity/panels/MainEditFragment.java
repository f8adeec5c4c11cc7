/*
 * Hosts the text-sticker editing panels as tabs in a ViewPager tied to a SmartTabLayout. It keeps
 * the current sticker in a field, and whenever a page is selected or updateSticker/refresh runs,
 * it looks up the fragment on the current page and pushes the matching sticker property (curve,
 * angle, alignment, font, scale, spacing or opacity) into it. newInstance stores a type in the
 * arguments, onCreate reads it and creates the tab list, onViewCreated finds the views and builds
 * the tabs, and onActivityCreated refreshes the current page. The host activity must implement
 * OnMainEditListener.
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

public class MainEditFragment extends BaseEditFragment {

    public ViewPager viewPager;
    public TabPagerAdapter adapter;
    /**
     * Read from the arguments in onCreate and passed to setupTabs.
     */
    int type;
    SmartTabLayout tabLayout;
    /**
     * May be null; set by onStickerChanged or updateSticker.
     */
    Sticker sticker;
    /**
     * Created in onCreate and refilled by every setupTabs call.
     */
    private List<TabItem> tabItems;

    /**
     * The type goes into the Bundle under "type" and is read back in onCreate(). A missing key yields 0.
     */
    public static MainEditFragment newInstance(int type) {
        MainEditFragment fragment = new MainEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_edit, container, false);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Nothing is kept from the host; the check only enforces that it implements
        // OnMainEditListener.
        if (context instanceof OnMainEditListener) {
        } else {
            throw new RuntimeException(" must implement OnEditFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.tab_recycler);
        ImageView cancel = view.findViewById(R.id.img_cancel);
        viewPager = view.findViewById(R.id.viewpager);

        // The cancel button starts hidden; if it is shown, a click hides this fragment with slide
        // animations and keeps it in the manager.
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up_new, R.anim.slide_down_view);
            transaction.hide(MainEditFragment.this);
            // commitAllowingStateLoss lets the hide go through even after the activity has saved
            // its state; any exception is only printed.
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


            @Override
            public void onPageSelected(int i) {
                // Nothing is pushed while no sticker is set; the page is taken from
                // getCurrentItem() rather than the i argument.
                if (MainEditFragment.this.sticker != null) {
                    Fragment fragment = MainEditFragment.this.adapter.fragmentAt(MainEditFragment.this.viewPager.getCurrentItem());
                    if (fragment instanceof CurveFragment) {
                        ((CurveFragment) fragment).applyCurveValue(MainEditFragment.this.sticker.getTextInfo().getCurve().floatValue());
                    } else {
                        if (fragment instanceof RotationFragment) {
                            ((RotationFragment) fragment).setRotation(Math.round(MainEditFragment.this.sticker.getCurrentAngle()));
                        } else {
                            if (fragment instanceof AlignmentFragment) {
                                ((AlignmentFragment) fragment).updateForSticker(MainEditFragment.this.sticker);
                            } else {
                                if (fragment instanceof FontFragment) {
                                    ((FontFragment) fragment).updateFont(MainEditFragment.this.sticker);
                                } else {
                                    if (fragment instanceof ZoomFragment) {
                                        ((ZoomFragment) fragment).onZoomChanged(MainEditFragment.this.sticker.getCurrentScale());
                                    } else if (fragment instanceof LetterSpacingFragment) {
                                        ((LetterSpacingFragment) fragment).setSpacing(MainEditFragment.this.sticker.getTextInfo().getLetterSpacing());
                                    } else if (fragment instanceof LineSpacingFragment) {
                                        ((LineSpacingFragment) fragment).setSpacing(MainEditFragment.this.sticker.getTextInfo().getLineSpacing());
                                    } else {
                                        // Opacity comes from getOpacity() for a TextSticker. Any
                                        // other sticker is cast to DrawableSticker, and its getOpacity() value is
                                        // truncated to int.
                                        if (fragment instanceof StickerOpacityFragment) {
                                            ((StickerOpacityFragment) fragment).setOpacity(MainEditFragment.this.sticker instanceof TextSticker ? ((TextSticker) MainEditFragment.this.sticker).getOpacity() : (int) ((DrawableSticker) MainEditFragment.this.sticker).getOpacity());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Must come after the views above are found, because setupTabs sets the adapter on
        // viewPager and tabLayout.
        setupTabs(this.type);
        // onStickerChanged here reassigns the same sticker; the notify redraws the freshly built
        // pages.
        if (this.adapter != null) {
            onStickerChanged(this.sticker);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStickerChanged(Sticker sticker) {
        // Only stores the sticker; unlike updateSticker it pushes nothing into the panels.
        this.sticker = sticker;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onViewCreated, so the adapter exists and the stored sticker reaches the
        // current page.
        refresh();
    }

    /**
     * Stores the sticker even when it is null, but pushes values only when both adapter and
     * sticker exist. Angles are rounded for RotationFragment, so 44.6 becomes 45. The curve,
     * letter-spacing and line-spacing branches read getTextInfo() without a null check.
     */
    public void updateSticker(Sticker sticker) {
        this.sticker = sticker;
        if (!(this.adapter == null || sticker == null)) {
            Fragment fragment = this.adapter.fragmentAt(this.viewPager.getCurrentItem());
            if (fragment instanceof CurveFragment) {
                ((CurveFragment) fragment).applyCurveValue(sticker.getTextInfo().getCurve().floatValue());
            } else if (fragment instanceof RotationFragment) {
                ((RotationFragment) fragment).setRotation(Math.round(sticker.getCurrentAngle()));
            } else if (fragment instanceof AlignmentFragment) {
                ((AlignmentFragment) fragment).updateForSticker(sticker);
            } else if (fragment instanceof FontFragment) {
                ((FontFragment) fragment).updateFont(sticker);
            } else if (fragment instanceof ZoomFragment) {
                ((ZoomFragment) fragment).onZoomChanged(sticker.getCurrentScale());
            } else if (fragment instanceof LetterSpacingFragment) {
                ((LetterSpacingFragment) fragment).setSpacing(sticker.getTextInfo().getLetterSpacing());
            } else if (fragment instanceof LineSpacingFragment) {
                ((LineSpacingFragment) fragment).setSpacing(sticker.getTextInfo().getLineSpacing());
            } else if (fragment instanceof StickerOpacityFragment) {
                ((StickerOpacityFragment) fragment).setOpacity(sticker instanceof TextSticker ? ((TextSticker) sticker).getOpacity() : (int) ((DrawableSticker) sticker).getOpacity());
            }
        }
        // The adapter is notified even when no sticker was pushed.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.tabItems = new ArrayList<>();
        // Creating the list here is what lets setupTabs pass its null check in onViewCreated.
        this.type = getArguments().getInt("type", 0);
    }

    /**
     * Each call clears the list and builds twelve new panel instances plus a new adapter; list
     * order sets page indices (Edit is 0, Font 1, Vertical Spacing 11), and only the Edit tab
     * passes true. Ends by refreshing the current page with the stored sticker.
     */
    public void setupTabs(int i) {

        if (tabItems != null) {


            tabItems.clear();
            onStickerChanged(sticker);


            tabItems.add(new TabItem(1, "Edit", true, new EditButtonsFragment()));
            tabItems.add(new TabItem(2, "Font", false, new FontFragment()));
            tabItems.add(new TabItem(3, "Curve", false, new CurveFragment()));
            tabItems.add(new TabItem(4, "Alignment", false, new AlignmentFragment()));
            tabItems.add(new TabItem(5, "Color", false, new ColorPickerFragment()));
            tabItems.add(new TabItem(6, "Shadow", false, new ShadowFragment()));
            tabItems.add(new TabItem(7, "Shadow Color", false, new ShadowColorFragment()));
            tabItems.add(new TabItem(8, "Opacity", false, new StickerOpacityFragment()));
            tabItems.add(new TabItem(9, "Zoom", false, new ZoomFragment()));
            tabItems.add(new TabItem(10, "Rotation", false, new RotationFragment()));
            tabItems.add(new TabItem(11, "Letter Spacing", false, new LetterSpacingFragment()));
            tabItems.add(new TabItem(12, "Vertical Spacing", false, new LineSpacingFragment()));

            // The child fragment manager makes the panels children of this fragment.
            adapter = new TabPagerAdapter(getChildFragmentManager(), tabItems);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(this.adapter, this.viewPager);
        }

        adapter.notifyDataSetChanged();
        refresh();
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
    public interface OnMainEditListener {
    }
}
