package com.zenretia.invitationcardmaker.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls the load-more listener when a downward scroll brings the last item within
 * VISIBLE_THRESHOLD of the end. No further call comes until setLoaded.
 * Works with linear, grid and staggered grid layout managers.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final RecyclerView.LayoutManager layoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Called once the requested items are in the adapter. */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || loading) {
            return;
        }
        int lastVisibleItem = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                lastVisibleItem = Math.max(lastVisibleItem, position);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager.getItemCount() <= lastVisibleItem + VISIBLE_THRESHOLD) {
            loading = true;
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }
}
