/*
 * Builds the outer list of the sticker screen: each SnapSticker becomes a row with an uppercased
 * category title and an inner RecyclerView that shows at most its first five stickers through
 * StickerAdapter. The activity appends rows in batches with addStickers and surrounds each batch
 * with addLoadingFooter and removeLoadingFooter, and loadingFooterShown lets getItemViewType tell
 * the footer from data rows. Events from inner lists go to listener, and a tap on a row title asks
 * StickerImageActivity to open the whole category.
 */
package com.zenretia.invitationcardmaker.activity.stickeractivity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.stickeractivity.stickerlist.StickerAdapter;
import com.zenretia.invitationcardmaker.listener.Callback5;
import com.zenretia.invitationcardmaker.model.SnapSticker;
import com.zenretia.invitationcardmaker.model.LoadingRow;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.util.ArrayList;
import java.util.List;

public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GravitySnapHelper.SnapListener {

    /**
     * onCreateViewHolder checks only VIEW_TYPE_LOADING; any other value, including
     * VIEW_TYPE_NORMAL, inflates a category row.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 2;

    /**
     * Set by the activity before rows are bound; every inner StickerAdapter forwards its events
     * here.
     */
    private Callback5<ArrayList<String>, Integer, String, Activity, String> listener;

    /**
     * True exactly while items ends with the LoadingRow placeholder. getItemViewType(position) relies on
     * this.
     */
    private boolean loadingFooterShown = false;
    /**
     * Holds SnapSticker rows and, while loading, one trailing LoadingRow.
     */
    private ArrayList<Object> items = new ArrayList<>();
    Context context;
    /**
     * Passed unchanged to each StickerAdapter; the activity uses 1.
     */
    int mode;

    public StickerListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Called by the GravitySnapHelper rows; it only logs the snapped position.
     */
    @Override
    public void onSnap(int position) {
        Log.d("Snapped: ", "" + position);
    }

    public void setListener(Callback5<ArrayList<String>, Integer, String, Activity, String> listener) {
        this.listener = listener;
    }

    /**
     * The first batch into an empty list refreshes the whole view. The activity removes the footer
     * before adding, so new rows never end up after a LoadingRow.
     */
    public void addStickers(List<Object> list) {
        if (items.size() > 0) {
            items.addAll(list);
            notifyItemChanged(list.size(), false);
        } else {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_snap, parent, false);
                return new StickerViewHolder(item);
            case VIEW_TYPE_LOADING:
                View prg = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
                return new ProgressViewHolder(prg);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                final SnapSticker snap = (SnapSticker) items.get(position);
                final String theme;
                // The theme is "white" when the name contains WHITE in any case, but the title
                // drops only lowercase "white": "Roses white" gives theme white and title "ROSES
                // ", while "Roses White" keeps "ROSES WHITE".
                if(snap.getText().toUpperCase().contains("WHITE")) {
                     theme = "white";
                }else{
                     theme = "colored";
                }
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                String txt = snap.getText().replace("white","");
                stickerViewHolder.titleView.setText(txt.toUpperCase());
                // Attaching a new SnapHelper throws IllegalStateException when a fling listener is
                // already set, and a recycled holder still has the one from its last bind, so it
                // is cleared first.
                stickerViewHolder.stickerRecycler.setOnFlingListener(null);


                // Gravity picks orientation and snapping: START or END snap horizontally to that
                // edge with this adapter as snap listener, CENTER_HORIZONTAL or CENTER_VERTICAL
                // snap to center in that direction, CENTER pages horizontally, and any other value
                // gives a vertical list. Rows from StickerImageActivity all use START.
                if (snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END) {
                    stickerViewHolder.stickerRecycler.setLayoutManager(
                            new LinearLayoutManager(stickerViewHolder.stickerRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false)
                    );
                    new GravitySnapHelper(snap.getGravity(), false, this).attachToRecyclerView(stickerViewHolder.stickerRecycler);
                } else if (snap.getGravity() == Gravity.CENTER_HORIZONTAL || snap.getGravity() == Gravity.CENTER_VERTICAL) {
                    stickerViewHolder.stickerRecycler.setLayoutManager(
                            new LinearLayoutManager(stickerViewHolder.stickerRecycler.getContext(),
                                    snap.getGravity() == Gravity.CENTER_HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false)
                    );
                    new LinearSnapHelper().attachToRecyclerView(stickerViewHolder.stickerRecycler);
                } else if (snap.getGravity() == Gravity.CENTER) {
                    stickerViewHolder.stickerRecycler.setLayoutManager(
                            new LinearLayoutManager(stickerViewHolder.stickerRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false)
                    );
                    new com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper(Gravity.START).attachToRecyclerView(stickerViewHolder.stickerRecycler);
                } else {
                    stickerViewHolder.stickerRecycler.setLayoutManager(
                            new LinearLayoutManager(stickerViewHolder.stickerRecycler.getContext())
                    );
                    new GravitySnapHelper(snap.getGravity()).attachToRecyclerView(stickerViewHolder.stickerRecycler);
                }


                ArrayList imgs = new ArrayList<>();
                // Shows at most five stickers; a shorter list is passed as the same list object
                // rather than a copy.
                if (snap.getStickers().size() >= 5) {
                    for (int i = 0; i < 5; i++) {
                        imgs.add(snap.getStickers().get(i));
                    }
                } else {
                    imgs = snap.getStickers();
                }

                // Both booleans come from gravity: the first is true for START, END and
                // CENTER_HORIZONTAL, the second only for CENTER.
                StickerAdapter stickerAdapter = new StickerAdapter(context,
                        snap.getGravity() == Gravity.START || snap.getGravity() == Gravity.END || snap.getGravity() == Gravity.CENTER_HORIZONTAL, snap.getGravity() == Gravity.CENTER,
                        snap.getText(), imgs, mode, theme);
                stickerViewHolder.stickerRecycler.setAdapter(stickerAdapter);
                // Reports the outer row position with a null first argument. listener must be set
                // before any snap is clicked.
                stickerAdapter.onEvent((Callback5<ArrayList, Integer, String, Activity, String>) (stickerCategories, i, id, activity, str) -> listener.onResult(null, position, id, (androidx.fragment.app.FragmentActivity) context, str));

                // The cast requires this adapter to be created with a StickerImageActivity as its
                // context; the full sticker list is passed, not the five-item preview.
                stickerViewHolder.titleView.setOnClickListener(view -> ((StickerImageActivity) context).showStickerCategory(snap.getStickers(),theme,snap.getText()));
                break;
            case VIEW_TYPE_LOADING:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is set.
        return (loadingFooterShown && position == items.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    /**
     * Call at most once per batch: a second LoadingRow would count as a normal row and fail the
     * SnapSticker cast when bound.
     */
    public void addLoadingFooter() {
        loadingFooterShown = true;
        items.add(new LoadingRow());
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the last item whatever it is, so it assumes the footer is there; on an empty list
     * getItem throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        loadingFooterShown = false;

        int position = items.size() - 1;

        Object item = getItem(position);
        if (item != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Holds the inflated progress_view; nothing is bound to it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up the title and inner list once for each inflated row, so binding does not search the
     * view again.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView stickerRecycler;

        public StickerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.snapTextView);
            stickerRecycler = itemView.findViewById(R.id.recyclerView);
        }
    }
}
