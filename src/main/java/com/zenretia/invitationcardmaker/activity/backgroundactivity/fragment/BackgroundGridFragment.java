/*
 * Shows the category list passed in as arguments as a three-column grid and loads it page by page
 * as the user scrolls. newInstance stores the list under "data". onCreateView reads the list back,
 * builds the grid through setupRecyclerView, and passes item clicks to the hosting activity, which
 * must implement OnSelectionChanged or the cast fails. Each time the scroll listener asks for
 * more, refreshData shows a loading row, waits, appends the next page from CategoryDataManager,
 * and re-arms the listener with setLoaded.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.adapter.LazyCategoryAdapter;
import com.zenretia.invitationcardmaker.listener.Callback5;
import com.zenretia.invitationcardmaker.listener.OnSelectionChanged;
import com.zenretia.invitationcardmaker.model.CategoryList;
import com.zenretia.invitationcardmaker.utility.CategoryDataManager;
import com.zenretia.invitationcardmaker.utility.EndlessScrollListener;
import com.zenretia.invitationcardmaker.utility.GridSpacingDecoration;

import java.util.ArrayList;

public class BackgroundGridFragment extends Fragment {
    private GridLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    LazyCategoryAdapter adapter;
    ArrayList<CategoryList> categories;
    RecyclerView recyclerView;
    CategoryDataManager categoryHelper;
    OnSelectionChanged callback;
    private ProgressBar progressBar;

    /**
     * Needs recyclerView and categories to be set first, which onCreateView does before calling
     * it. The adapter starts with only categoryHelper.getFirstPage(), and later pages are appended
     * by refreshData.
     */
    private void setupRecyclerView() {
        categoryHelper = new CategoryDataManager();
        categoryHelper.setItems(categories);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The decoration's column count of 3 matches the layout manager's span count, so spacing
        // is computed per column.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 40, true));
        adapter = new LazyCategoryAdapter(getActivity(), categoryHelper.getFirstPage());
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count;
                // view type 0 takes one column, view type 1 the full row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        count = 1;
                        break;
                    case 1:
                        // Three spans equal the full span count of the grid, so this item fills a
                        // whole row.
                        count = 3;
                        break;
                    default:
                        count = -1;
                        break;
                }
                return count;
            }
        });
        // The listener reads positions from the same layoutManager the grid uses. After one
        // load-more it waits until setLoaded is called in refreshData.
        scrollListener = new EndlessScrollListener(layoutManager);
        scrollListener.setOnLoadMoreListener(() -> refreshData());
        recyclerView.addOnScrollListener(scrollListener);
    }

    public static BackgroundGridFragment newInstance(ArrayList<CategoryList> data) {
        BackgroundGridFragment fragment = new BackgroundGridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The loading item is added first so it shows during the 3000 ms wait. It is removed before
     * the next page is appended so it never stays among the categories. setLoaded comes last so
     * the listener cannot start a second load while this one is pending. The Handler is created on
     * the thread running the scroll callback, and the delayed block runs there.
     */
    private void refreshData() {
        adapter.addLoadingItem();
        new Handler().postDelayed(() -> {
            adapter.removeLoadingItem();
            adapter.refresh(categoryHelper.getNextPage());
            adapter.notifyDataSetChanged();
            scrollListener.setLoaded();
        }, 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_, container, false);
        recyclerView = view.findViewById(R.id.overlay_artwork);
        // The hosting activity must implement OnSelectionChanged; otherwise this cast throws
        // ClassCastException.
        callback = (OnSelectionChanged) getActivity();
        Toolbar toolbar = view.findViewById(R.id.header);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Read before setupRecyclerView below, because that method hands this list to
        // CategoryDataManager.
        categories = getArguments().getParcelableArrayList("data");
        progressBar = view.findViewById(R.id.loading_view);
        RelativeLayout adsView = view.findViewById(R.id.rl_ad);
        progressBar.setVisibility(View.GONE);
        setupRecyclerView();
        // Set after setupRecyclerView, because that method creates the adapter.
        adapter.setListener((Callback5<ArrayList, Integer, String, Activity, String>) (items, position, imageUrl, activity, dataKey) -> {
            // Only position and imageUrl are passed on; the code 1001 and the empty string are fixed.
            callback.onSelectionChanged(position, 1001, imageUrl, "");
        });
        return view;
    }
}
