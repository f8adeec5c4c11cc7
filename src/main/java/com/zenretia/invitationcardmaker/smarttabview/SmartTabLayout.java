/*
 * Keeps a horizontal RecyclerView of tab labels in step with a ViewPager. setupWithViewPager
 * stores the pager and the adapter's tab list, and the inner adapter reads both on every bind. A
 * tap goes to the pager through setCurrentItem. The pager's page-change callback then rebinds
 * every row and scrolls the new tab into view, so the accent colour follows the pager's current
 * item.
 */
package com.zenretia.invitationcardmaker.smarttabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.editingactivity.adapter.TabPagerAdapter;
import com.zenretia.invitationcardmaker.databinding.TabItemBinding;
import com.zenretia.invitationcardmaker.model.TabItem;

import java.util.List;

/**
 * The tab strip of an edit panel: a horizontal list of the pager's tabs. Tapping a tab shows its
 * page; the current page's tab is marked in the accent colour and scrolled into view.
 */
public class SmartTabLayout extends RecyclerView {
    private ViewPager viewPager;
    private List<TabItem> tabs;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tabs run left to right in a single scrolling row.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * This must run before the strip is first laid out, because the adapter reads tabs and
     * viewPager, and both are null until here.
     */
    public void setupWithViewPager(TabPagerAdapter pagerAdapter, ViewPager pager) {
        viewPager = pager;
        tabs = pagerAdapter.getTabs();
        setAdapter(new TabAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A full rebind is needed because two rows change colour: the old tab goes back to
                // white and the new one turns accent.
                getAdapter().notifyDataSetChanged();
                scrollToPosition(position);
            }
        });
    }

    private class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_tab, parent, false));
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            holder.binding.tabText.setText(tabs.get(position).getName());
            holder.binding.tabText.setTextColor(ContextCompat.getColor(getContext(),
                    position == viewPager.getCurrentItem() ? R.color.colorAccent : R.color.white));
            // The position is read at tap time rather than captured at bind time, so a recycled
            // row still selects its own page.
            holder.itemView.setOnClickListener(view -> viewPager.setCurrentItem(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }

    private static class TabHolder extends RecyclerView.ViewHolder {
        final TabItemBinding binding;

        TabHolder(TabItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
