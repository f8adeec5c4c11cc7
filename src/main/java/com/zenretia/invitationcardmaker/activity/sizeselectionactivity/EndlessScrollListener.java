/*
 * Asks for the next page when a RecyclerView laid out by a LinearLayoutManager has scrolled its
 * last item into view. Subclasses say whether a load is running or the last page has been reached,
 * and they do the loading, while onScrolled checks those answers on every scroll event.
 */
package com.zenretia.invitationcardmaker.activity.sizeselectionactivity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // Counts only the child views attached right now, not the whole data set.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Requests the next page once the end of a list of at least five items is reached.
        if (!isLoading() && !isLastPage()) {
            // Example: first visible 7, 3 visible, 10 in total gives 7 + 3 >= 10, so a load fires.
            // The >= 0 test rejects the -1 returned when nothing is visible.
            if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    &&totalItemCount >= 5) {
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

}
