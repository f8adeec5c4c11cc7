/*
 * A draggable layer list of the stickers on EditingActivity.stickerView, with the top-most sticker
 * shown first. loadStickers rebuilds the backing lists from the sticker view and creates a fresh
 * adapter. onDelete calls loadStickers, so a deletion from the adapter refreshes the whole list.
 * Dragging an item converts the reversed list positions back to layer indexes and reorders the
 * sticker view. onCreateView must run before loadStickers, because it sets dragList and the static
 * textLayout that loadStickers uses.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.editingactivity.EditingActivity;
import com.zenretia.invitationcardmaker.activity.editingactivity.adapter.StickerAdapter;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.view.DividerDecoration;
import com.woxthebox.draglistview.DragListView;
import com.xiaopo.flying.sticker.Sticker;

import java.util.ArrayList;

public class StickerListFragment extends Fragment implements StickerAdapter.OnDeleteListener, StickerAdapter.OnPositionSelectedListener {
    private DragListView dragList;
    /**
     * Static, and assigned in onCreateView. It is shown when there are no stickers and hidden
     * otherwise.
     */
    public static RelativeLayout textLayout;
    public StickerAdapter adapter;

    private ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * Each pair holds the sticker's index in stickerView's list and the sticker itself, stored in
     * reverse order of that list.
     */
    private ArrayList<androidx.core.util.Pair<Long, Sticker>> stickerPairs = new ArrayList<>();

    /**
     * Each call creates a new StickerAdapter over stickerPairs, so any previous adapter and its
     * selection state are replaced.
     */
    private void setupDragList() {
        this.dragList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new StickerAdapter(getActivity(), this.stickerPairs, R.layout.list_item, R.id
                .img_move, false, this);
        this.dragList.setAdapter(this.adapter, true);
        this.dragList.setCanDragHorizontally(false);
        this.adapter.setOnPositionSelectedListener(this);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.list_layout, viewGroup, false);
        NetworkUtils.init();
        this.dragList = rootView.findViewById(R.id.drag_list_view);
        this.dragList.getRecyclerView().setVerticalScrollBarEnabled(true);
        this.dragList.getRecyclerView().addItemDecoration(new DividerDecoration(getActivity()));
        this.dragList.setDragListListener(new DragListView.DragListListenerAdapter() {
            public void onItemDragStarted(int i) {
            }

            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Dropping an item where it started leaves the layers untouched.
                if (fromPosition != toPosition) {
                    // List position p corresponds to layer size-1-p because the list is reversed.
                    // For example, with 4 stickers, a drag from row 0 to row 2 calls
                    // sendToLayer(3, 1).
                    EditingActivity.stickerView.sendToLayer(stickerPairs.size() - 1 - fromPosition, stickerPairs.size() - 1 - toPosition);
                    EditingActivity.stickerView.requestLayout();
                    EditingActivity.stickerView.postInvalidate();
                    if (StickerListFragment.this.adapter != null) {
                        StickerListFragment.this.adapter.setSelectionMode(1);
                    }
                }
            }
        });
        TextView textView = rootView.findViewById(R.id.txt_Nolayers);
        textView.setTypeface(AppConfig.getTypeface(getActivity()));
        textLayout = rootView.findViewById(R.id.lay_text);
        // If layerListPanel is visible, a tap slides it left by its right edge over 200 ms. It is
        // then set to GONE after the same 200 ms delay, so it is hidden once the slide ends.
        rootView.findViewById(R.id.lay_frame).setOnClickListener(view -> {
            if (EditingActivity.layerListPanel.getVisibility() == View.VISIBLE) {
                EditingActivity.layerListPanel.animate().translationX(-EditingActivity.layerListPanel
                        .getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                new Handler().postDelayed(() -> EditingActivity.layerListPanel.setVisibility(View.GONE), 200);
            }
        });
        return rootView;
    }

    /**
     * The adapter keeps the selected position. A call made before setupDragList has created the
     * adapter does nothing.
     */
    public void onPositionSelected(int position) {
        if (this.adapter != null) {
            this.adapter.setLastSelectedPosition(position);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    public void onDelete() {
        loadStickers();
    }

    public void loadStickers() {
        // Clearing first means repeated calls do not duplicate rows. Example: with 3 stickers the
        // pair keys come out as 2, 1, 0.
        this.stickers.clear();
        this.stickerPairs.clear();
        if (EditingActivity.stickerView.getStickers().size() != 0) {
            textLayout.setVisibility(View.GONE);
            // Top-most sticker first
            for (int index = EditingActivity.stickerView.getStickers().size() - 1; index >= 0; index--) {
                this.stickerPairs.add(new androidx.core.util.Pair<>(Long.valueOf(index),
                        EditingActivity.stickerView.getStickers().get(index)));
                this.stickers.add(EditingActivity.stickerView.getStickers().get(index));
            }
        } else {
            textLayout.setVisibility(View.VISIBLE);
        }
        // This runs in both branches, so an empty sticker view still gets an adapter, just over an
        // empty list.
        setupDragList();
    }
}
