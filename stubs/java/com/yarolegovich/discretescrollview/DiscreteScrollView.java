// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview): a horizontal
// RecyclerView carousel that keeps its current item in the centre. Items snap to the centre, the
// item transformer is applied to every child on scroll, and listeners hear of scroll start, scroll
// and end and of each change of the current item (also once after the first layout).
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on a plain LinearLayoutManager with a snap helper and is fixed to horizontal, while the
 * library uses its own layout manager and offers vertical orientation as well.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollStateListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private SnapHelper snapHelper;
    private int transitionTimeMillis = 150;
    private int currentPosition;
    private boolean currentReported;
    private boolean scrolling;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        // The library's view throws if another layout manager is set; this one allows it, yet the
        // methods here keep using the manager made above.
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE) {
                    if (!scrolling) {
                        scrolling = true;
                        for (ScrollStateChangeListener listener : scrollStateListeners) {
                            listener.onScrollStart(findViewHolderForAdapterPosition(currentPosition), currentPosition);
                        }
                    }
                    return;
                }
                View centre = centreChild();
                // Not centred yet: the snap helper scrolls on and a later idle state ends it.
                if (centre == null || distanceToCentre(centre) != 0) {
                    return;
                }
                scrolling = false;
                int position = getChildAdapterPosition(centre);
                ViewHolder holder = getChildViewHolder(centre);
                for (ScrollStateChangeListener listener : scrollStateListeners) {
                    listener.onScrollEnd(holder, position);
                }
                if (position != currentPosition) {
                    currentPosition = position;
                    notifyCurrentItemChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformer();
                View current = layoutManager.findViewByPosition(currentPosition);
                if (!scrolling || current == null || current.getWidth() == 0) {
                    return;
                }
                int distance = distanceToCentre(current);
                int newPosition = distance < 0 ? currentPosition + 1 : currentPosition - 1;
                float scrollPosition = Math.max(-1f, Math.min(1f, distance / (float) current.getWidth()));
                for (ScrollStateChangeListener listener : scrollStateListeners) {
                    listener.onScroll(scrollPosition, currentPosition, newPosition,
                            getChildViewHolder(current), findViewHolderForAdapterPosition(newPosition));
                }
            }
        });
    }

    /** true: a fling may pass several items; false: one item per swipe. */
    public void setSlideOnFling(boolean slideOnFling) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /** Time of the move from one item to the next. */
    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        currentReported = false;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                int itemWidth = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
                return Math.max(1, transitionTimeMillis * Math.abs(dx) / itemWidth);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        // Side padding of half the free width lets the first and the last item reach the centre.
        int padding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
        if (padding != getPaddingLeft()) {
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            layoutManager.scrollToPositionWithOffset(currentPosition, 0);
            return;
        }
        applyItemTransformer();
        if (!currentReported) {
            currentReported = true;
            post(this::notifyCurrentItemChanged);
        }
    }

    private void notifyCurrentItemChanged() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (OnItemChangedListener listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, currentPosition);
        }
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() > 0) {
                float position = distanceToCentre(child) / (float) child.getWidth();
                itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
            }
        }
    }

    /** Pixels from the carousel's centre to the child's centre (negative: left of it). */
    private int distanceToCentre(View child) {
        int childCentre = layoutManager.getDecoratedLeft(child) + layoutManager.getDecoratedMeasuredWidth(child) / 2;
        int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        return childCentre - centre;
    }

    private View centreChild() {
        View closest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (closest == null || Math.abs(distanceToCentre(child)) < Math.abs(distanceToCentre(closest))) {
                closest = child;
            }
        }
        return closest;
    }
}
