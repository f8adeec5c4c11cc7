/*
 * Shows one sticker category as a three-column grid that loads in pages. newInstance puts the list
 * and color into the fragment arguments. onCreateView reads them back and calls setupRecycler.
 * setupRecycler gives the list to CategoryDataManager, shows its first page, and attaches an
 * endless-scroll listener. When the listener fires, refreshStickers shows a loading row, waits
 * three seconds, and then appends the next page.
 */
package com.zenretia.invitationcardmaker.activity.stickeractivity.stickerpage;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.stickeractivity.stickerlist.StickerGridAdapter;
import com.zenretia.invitationcardmaker.model.StickerCategoryList;
import com.zenretia.invitationcardmaker.utility.GridSpacingDecoration;
import com.zenretia.invitationcardmaker.utility.EndlessScrollListener;
import com.zenretia.invitationcardmaker.utility.CategoryDataManager;

import java.util.ArrayList;

public class StickerFragment extends Fragment {

    String color;

    RecyclerView recyclerView;
    StickerGridAdapter adapter;

    private GridLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    private ProgressBar progressBar;
    ArrayList<StickerCategoryList> categories;
    CategoryDataManager dataSource;
    /**
     * Needs recyclerView, categories and color to be set first, which onCreateView does before
     * calling it.
     */
    private void setupRecycler()
    {
        dataSource = new CategoryDataManager();
        // The manager holds the full list. The adapter only receives pages from it, starting with
        // getFirstPage.
        dataSource.setItems(categories);
        adapter = new StickerGridAdapter(
                getActivity(), dataSource.getFirstPage(),
                getResources().getDimensionPixelSize(R.dimen.logo_image_size),
                getResources().getDimensionPixelSize(R.dimen.image_padding), color);

        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Its first argument, 3, matches the GridLayoutManager span count.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 40, true));
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // View type 1 spans the full three-column row, and type 0 takes one cell.
                switch (viewType) {
                    case 1:
                        return 3;
                    case 0:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        scrollListener = new EndlessScrollListener(layoutManager);
        // Scroll-triggered page loads go through refreshStickers.
        scrollListener.setOnLoadMoreListener(() -> refreshStickers());
        recyclerView.addOnScrollListener(scrollListener);
    }
    /**
     * The "title" argument is stored but not read back in onCreateView.
     */
    public static StickerFragment newInstance(final ArrayList<StickerCategoryList> category, String color, String subCategoryTitle)
    {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", category);
        args.putString("color", color);
        args.putString("title", subCategoryTitle);
        fragment.setArguments(args);
        return fragment;
    }
    private void refreshStickers() {
        // Shows the loading row before the delayed load below.
        adapter.addLoadingView();
        // The no-argument Handler posts to the looper of the calling thread.
        Handler refreshHandler = new Handler();
        refreshHandler.postDelayed(new Runnable() {
            @Override public void run() {
                adapter.removeLoadingView();
                adapter.addItems(dataSource.getNextPage());
                adapter.notifyDataSetChanged();
                // Clears the listener's loading state only after the new page has been added, so
                // another load can start from there.
                scrollListener.setLoaded();
            }
        }, 3 * 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_, container, false);

        recyclerView = view.findViewById(R.id.overlay_artwork);
        RelativeLayout rl_ad = view.findViewById(R.id.rl_ad);
        progressBar = view.findViewById(R.id.loading_view);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int widthPixels = displaymetrics.widthPixels;
        int heightPixels = displaymetrics.heightPixels;



        // Relies on the arguments set in newInstance, and getArguments() is used without a null
        // check.
        categories = getArguments().getParcelableArrayList("data");
        color = getArguments().getString("color");


        // The data comes from the arguments, so no network loading indicator is needed.
        progressBar.setVisibility(View.GONE);

        setupRecycler();
        return view;
    }

}
