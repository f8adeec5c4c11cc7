/*
 * Shows a list of drawable resources in a RecyclerView, loading each one with Glide and marking at
 * most one item as selected with an overlay view. The adapter holds one piece of state,
 * selectedPosition. A click rebinds the old row and the new row so the overlay moves, and reports
 * the clicked position to the listener in between. Each position gets its own view type, so a
 * holder is only reused for the position it was created for.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    Context context;
    private OnItemClickListener listener;
    int[] images;
    /**
     * Index of the highlighted item. The start value 500 matches no position in a list of 500
     * items or fewer, so nothing is highlighted until the first click.
     */
    int selectedPosition = 500;

    public ImageAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        ImageViewHolder imageViewHolder = new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_adapter, viewGroup, false));
        // The view type equals the adapter position here, so each row's id is its own position.
        imageViewHolder.itemView.setId(viewType);
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return imageViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every item a distinct view type, so RecyclerView never
        // binds a holder made for one position to another.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, int position) {
        // Integer.valueOf boxes the int so Glide treats it as a resource id. A tenth-size
        // thumbnail loads first, and no_image shows while loading and on failure.
        Glide.with(context).load(Integer.valueOf(images[position])).thumbnail(0.1f).apply(new RequestOptions()
                .centerCrop().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(imageViewHolder.itemImage);
        if (selectedPosition == position) {
            imageViewHolder.viewImage.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.viewImage.setVisibility(View.INVISIBLE);
        }
        // The lambda captures the position from this bind. Example: with item 2 selected, a click
        // on 5 rebinds row 2 without the overlay, sets 5, tells the listener 5, then rebinds row 5
        // with the overlay. Clicking the selected item rebinds the same row twice.
        imageViewHolder.itemLayout.setOnClickListener(view -> {
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            if (listener != null) {
                listener.onItemClick(position);
            }
            notifyItemChanged(selectedPosition);
        });
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the tree
     * again.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        LinearLayout itemLayout;
        ImageView viewImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            viewImage = itemView.findViewById(R.id.view_image);
            itemLayout = itemView.findViewById(R.id.lay);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
