/*
 * Binds an outer list whose rows are Snap categories or a trailing LoadingRow placeholder. For
 * each Snap row, onBindViewHolder sets the nested RecyclerView's orientation and snap helper from
 * the Snap's gravity, then gives it a BackgroundImageAdapter over at most five images. In viewMode
 * 1, taps go directly to BGImageActivity; otherwise they are relayed through clickListener with
 * the outer row position. Paging callers add rows with addItems and wrap each load in
 * addLoadingRow and removeLoadingRow, and loadingRowShown ties the last index to the progress view
 * type.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.adapter.BackgroundImageAdapter;
import com.zenretia.invitationcardmaker.listener.Callback5;
import com.zenretia.invitationcardmaker.model.CategoryList;
import com.zenretia.invitationcardmaker.model.Snap;
import com.zenretia.invitationcardmaker.model.LoadingRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer list with one row per Snap category. Each row holds its own nested RecyclerView of up to
 * five thumbnails. While loadingRowShown is set, the last row is a progress row of view type 0.
 */
public class SnapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.github.rubensousa.gravitysnaphelper.GravitySnapHelper.SnapListener {
    /**
     * Used as the inner adapters' context. In viewMode 1 it is cast to BGImageActivity, so it must
     * be one in that mode.
     */
    Activity activity;
    /**
     * The caller's list is stored by reference, so rows added here also appear in it. It holds
     * Snap rows and at most one LoadingRow.
     */
    private ArrayList<Object> items;
    /**
     * Used only when viewMode is not 1. It must be set through setListener before the first tap,
     * or the tap handler dereferences null.
     */
    private Callback5<ArrayList<String>, Integer, String, Activity, String> clickListener;
    public static class SnapViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView snapRecycler;

        public SnapViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.snapTextView);
            snapRecycler = v.findViewById(R.id.recyclerView);
        }
    }
    /**
     * Set by addLoadingRow and cleared by removeLoadingRow. getItemViewType reads it to decide
     * whether the last index is the progress row.
     */
    private boolean loadingRowShown=false;

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * 1 routes taps into BGImageActivity directly. Any other value routes them through
     * clickListener. The value is also passed as each BackgroundImageAdapter's mode.
     */
    int viewMode;


    public SnapListAdapter(Activity activity, ArrayList<Object> rows, int viewMode) {
        items = rows;
        this.activity=activity;
        this.viewMode = viewMode;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Snap events from the helper are ignored.
     */
    @Override
    public void onSnap(int i) {
    }



    public void addItems(List<Object> newRows) {
        // When rows already exist, only the appended range is announced. For example, 3 rows plus
        // 2 new ones gives a size of 5 and notifyItemRangeInserted(3, 2). When the list was empty,
        // the whole list is refreshed.
        if (items.size() > 0) {
            items.addAll(newRows);
            notifyItemRangeInserted(items.size() - newRows.size(), newRows.size());
        } else {
            items.addAll(newRows);
            notifyDataSetChanged();
        }
    }

    /**
     * Stops the parent from intercepting the gesture, so a nested scroll is not taken over by the
     * outer list. Returning false lets the view handle the event as usual.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the progress layout. Every other type gets a Snap row.
        if (viewType != 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_snap, parent, false);
            return new SnapViewHolder(v);

        } else {
            View progressView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_view, parent, false);
            return new ProgressViewHolder(progressView);
        }


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Progress rows are type 0 and need no binding.
        if (getItemViewType(position) == 2) {
            final SnapViewHolder snapViewHolder = (SnapViewHolder) holder;
            final Snap snap = (Snap) items.get(position);
            // Every case-sensitive "white" substring is removed before uppercasing, so
            // "whiteFloral" becomes "FLORAL".
            snapViewHolder.titleView.setText(snap.getText().replace("white", "").toUpperCase());
            // A recycled holder still has the fling listener of the snap helper attached on its
            // last bind. SnapHelper.attachToRecyclerView throws if a fling listener is already
            // set, so it is cleared first.
            snapViewHolder.snapRecycler.setOnFlingListener(null);
            // START and END give horizontal GravitySnapHelper snapping. CENTER_HORIZONTAL and
            // CENTER_VERTICAL give LinearSnapHelper in the matching orientation. CENTER gives
            // horizontal pager snapping aligned to start. Any other gravity gives a default
            // vertical list with GravitySnapHelper.
            if (snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END) {
                snapViewHolder.snapRecycler.setLayoutManager(new LinearLayoutManager(snapViewHolder.snapRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));
                com.github.rubensousa.gravitysnaphelper.GravitySnapHelper snapHelperstart = new com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(snap.getGravity());
                snapHelperstart.attachToRecyclerView(snapViewHolder.snapRecycler);
            } else if (snap.getGravity() == Gravity.CENTER_HORIZONTAL || snap.getGravity() == Gravity.CENTER_VERTICAL) {
                snapViewHolder.snapRecycler.setLayoutManager(new LinearLayoutManager(snapViewHolder.snapRecycler.getContext(), snap.getGravity() == Gravity.CENTER_HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
                LinearSnapHelper googleHoriSnapHelper = new LinearSnapHelper();
                googleHoriSnapHelper.attachToRecyclerView(snapViewHolder.snapRecycler);
            } else if (snap.getGravity() == Gravity.CENTER) {
                snapViewHolder.snapRecycler.setLayoutManager(new LinearLayoutManager(snapViewHolder.snapRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));
                com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper googleHoriSnapHelperCenter = new com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper(Gravity.START);
                googleHoriSnapHelperCenter.attachToRecyclerView(snapViewHolder.snapRecycler);
            } else {
                snapViewHolder.snapRecycler.setLayoutManager(new LinearLayoutManager(snapViewHolder.snapRecycler.getContext()));
                com.github.rubensousa.gravitysnaphelper.GravitySnapHelper snapHelperstart = new com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(snap.getGravity());
                snapHelperstart.attachToRecyclerView(snapViewHolder.snapRecycler);
            }
            // In mode 1, image and title taps go straight to BGImageActivity. Otherwise they are
            // forwarded through clickListener, which setListener must have set.
            if (viewMode == 1) {

                // With 8 images, only the first 5 are copied into a new list. With 3 images, the
                // Snap's own list is used as is, not copied.
                ArrayList<CategoryList> categoryLists = new ArrayList<>();
                if (snap.getBackgroundImages().size() >= 5) {

                    for (int i = 0; i < 5; i++) {

                        categoryLists.add(snap.getBackgroundImages().get(i));
                    }
                } else {
                    categoryLists = snap.getBackgroundImages();
                }
                BackgroundImageAdapter backgroundImageAdapter;

                // The first flag picks the horizontal item layout for START, END and
                // CENTER_HORIZONTAL. The second flag is true only for CENTER.
                if (snap.getGravity() == Gravity.START || snap.getGravity() ==
                        Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL) {
                    backgroundImageAdapter = new BackgroundImageAdapter(activity, true, false, categoryLists, viewMode, position);
                } else if (snap.getGravity() == Gravity.CENTER) {
                    backgroundImageAdapter = new BackgroundImageAdapter(activity, false, true, categoryLists, viewMode, position);
                } else {
                    backgroundImageAdapter = new BackgroundImageAdapter(activity, false, false, categoryLists, viewMode, position);
                }


                snapViewHolder.snapRecycler.setAdapter(backgroundImageAdapter);

            } else {


                // Same five-item cap as in mode 1: the first five are copied, and a shorter list
                // is passed through uncopied.
                ArrayList<CategoryList> categoryLists = new ArrayList<>();
                if (snap.getBackgroundImages().size() >= 5) {

                    for (int i = 0; i < 5; i++) {

                        categoryLists.add(snap.getBackgroundImages().get(i));
                    }
                } else {
                    categoryLists = snap.getBackgroundImages();
                }
                BackgroundImageAdapter backgroundImageAdapter;

                if (snap.getGravity() == Gravity.START || snap.getGravity() ==
                        Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL) {
                    backgroundImageAdapter = new BackgroundImageAdapter(activity, true, false, categoryLists, viewMode, position);
                } else if (snap.getGravity() == Gravity.CENTER) {
                    backgroundImageAdapter = new BackgroundImageAdapter(activity, false, true, categoryLists, viewMode, position);
                } else {
                    backgroundImageAdapter = new BackgroundImageAdapter(activity, false, false, categoryLists, viewMode, position);
                }

                snapViewHolder.snapRecycler.setAdapter(backgroundImageAdapter);

                // This listener only runs in non-1 modes, because the inner adapter calls it only
                // when its mode is not 1.
                backgroundImageAdapter.setListener(new Callback5<ArrayList<String>, Integer, String, Activity, String>() {

                    @Override
                    public void onResult(ArrayList<String> strings, Integer integer, String imageUrl, Activity activity, String s1) {

                        // The inner tap is reported as the outer row position plus the image URL
                        // in imageUrl. The inner item index is not passed on.
                        clickListener.onResult(null, position, imageUrl, SnapListAdapter.this.activity, "");
                    }
                });
            }
            snapViewHolder.titleView.setOnClickListener((View v) ->{

                if (viewMode == 1) {
                    // Requires the host to be BGImageActivity, as in viewMode 1 everywhere in this
                    // adapter.
                    BGImageActivity host=(BGImageActivity)activity;

                    host.onCategorySelected(position, snap.getText());
                }
                    else {

                       // A title tap is reported with an empty URL, unlike an image tap. Receivers
                       // can tell the two apart by the third argument.
                       clickListener.onResult(null, position, "", activity, "");
                }

            });

        }

    }

    /**
     * Only the last row can be the progress row, and only while loadingRowShown is true. Every other
     * row is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // For example, with 4 items and the flag set, position 3 is type 0 and positions 0 to 2
        // are type 2.
        int retval=2;
        if(loadingRowShown && position==items.size()-1)
            retval=0;
        return retval;
    }
    /**
     * Appends the placeholder and sets the flag, so getItemViewType treats the new last index as
     * the progress row.
     */
    public void addLoadingRow() {
        loadingRowShown=true;
        items.add(new LoadingRow());
        notifyItemInserted(items.size()- 1);
    }
    /**
     * Precondition: the list is non-empty and its last element is the placeholder from
     * addLoadingRow. On an empty list, getItem(-1) throws. Otherwise the last element is removed
     * whatever it is.
     */
    public void removeLoadingRow(){
        loadingRowShown=false;
        int pos=items.size()-1;
        // Null elements are never removed here. A non-null last element is removed and its index
        // announced.
        if(getItem(pos) !=null) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }
    public void setListener(Callback5<ArrayList<String>, Integer, String, Activity, String> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list, including -1.
     */
    Object getItem(int position) {

        return items.get(position);
    }
}
