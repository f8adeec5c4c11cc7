/*
 * Holds three independent RecyclerView adapters, each loading its image into the holder's
 * ImageView with Glide and passing taps to an optional listener or callback. Each adapter skips
 * the report while no listener is set. PosterFileAdapter and DesignAdapter read the holder's
 * position at click time. PosterAdapter handles paging by mixing posters with a trailing null that
 * marks the loading row. Its caller has to call hideLoading before addItems, then
 * notifyDataChanged, because addItems neither removes the marker nor notifies; otherwise the null
 * would be left in the middle of the list.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.data.CardInfo;
import com.zenretia.invitationcardmaker.listener.Callback4;
import com.zenretia.invitationcardmaker.model.PosterThumbFull;
import com.zenretia.invitationcardmaker.utility.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The grids of the home tabs: saved poster files, the user's designs and the server's posters.
 */
public class PosterFileAdapters {

    /**
     * Saved poster images, each with a share and a delete button. The callback gets the files, the
     * position, the file's path ("" to delete it) and the activity.
     */
    public static class PosterFileAdapter extends RecyclerView.Adapter<PosterFileAdapter.Holder> {
        private final Activity activity;
        private final File[] files;
        private final int columnWidth;
        /**
         * Stays null until setCallback is called, and report() sends nothing while it is null.
         */
        private Callback4<ArrayList, Integer, String, android.content.Context> callback;

        public PosterFileAdapter(Activity activity, File[] files, int columnWidth) {
            this.activity = activity;
            this.files = files;
            this.columnWidth = columnWidth;
        }

        public void setCallback(Callback4<ArrayList, Integer, String, android.content.Context> callback) {
            this.callback = callback;
        }

        @Override
        public int getItemCount() {
            // files must not be null, or this throws as soon as the list is measured.
            return files.length;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poster_file, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Decoded no larger than the column, however large the saved image is.
            Glide.with(activity).load(files[position]).apply(new RequestOptions().override(columnWidth)).into(holder.image);
            // The index is read when the button is pressed, not when the row was bound, so a
            // recycled or shifted row reports the file it shows now.
            holder.share.setOnClickListener(v -> report(holder.getAdapterPosition(), files[holder.getAdapterPosition()].getPath()));
            // The empty path is the delete signal, telling it apart from a share, which always
            // carries a real path.
            holder.delete.setOnClickListener(v -> report(holder.getAdapterPosition(), ""));
        }

        private void report(int position, String path) {
            if (callback != null) {
                // Each report gets a new ArrayList copied from the array, so a receiver that
                // changes the list does not change files.
                callback.onResult(new ArrayList<>(Arrays.asList(files)), position, path, activity);
            }
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final View share;
            final View delete;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgPoster);
                share = itemView.findViewById(R.id.btnShare);
                delete = itemView.findViewById(R.id.btnDelete);
            }
        }
    }

    /**
     * The user's saved designs, each shown by its thumbnail; a tap reports the position.
     */
    public static class DesignAdapter extends RecyclerView.Adapter<DesignAdapter.Holder> {
        private final Activity activity;
        private final ArrayList<CardInfo> designs;
        private OnPositionSelectedListener listener;

        public DesignAdapter(Activity activity, ArrayList<CardInfo> designs, String type) {
            this.activity = activity;
            // The list is kept as given, so entries the owner adds later show only after
            // refresh().
            this.designs = designs;
        }

        public void setOnItemClickListener(OnPositionSelectedListener listener) {
            this.listener = listener;
        }

        public void refresh() {
            // Rebinds every row, since no finer change is known.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return designs.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_design, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            CardInfo design = designs.get(position);
            // The thumbnail is loaded without a size override, unlike the saved poster files.
            Glide.with(activity).load(design.getThumbnail()).into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPositionSelected(holder.getAdapterPosition());
                }
            });
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView image;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgDesign);
            }
        }
    }

    /**
     * Poster thumbnails of one category in a staggered grid, each shaped to its ratio, with a
     * loading row at the end while more are fetched. A tap reports the category and poster ids.
     */
    public static class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A null entry in items gets TYPE_LOADING, and any other entry gets TYPE_POSTER.
         */
        private static final int TYPE_POSTER = 0;
        private static final int TYPE_LOADING = 1;
        private final int catId;
        private final ArrayList<Object> items;
        private final Activity activity;
        private OnDownloadClickListener listener;
        /**
         * Starts false, so showLoading adds nothing until setHasMore(true) or addItems with a
         * non-empty page.
         */
        private boolean hasMore;

        public PosterAdapter(int catId, ArrayList<Object> items, String ratio, Activity activity) {
            this.catId = catId;
            this.items = items;
            this.activity = activity;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setOnDownloadClickListener(OnDownloadClickListener listener) {
            this.listener = listener;
        }

        /** Adds the loading row, unless the last page came back empty. */
        public void showLoading() {
            if (hasMore) {
                // Null is the loading marker. getItemViewType maps it to TYPE_LOADING, and
                // hideLoading looks for it at the end.
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        }

        public void hideLoading() {
            int last = items.size() - 1;
            // Only a trailing null is removed. An empty list gives last = -1 and changes nothing.
            if (last >= 0 && items.get(last) == null) {
                items.remove(last);
                notifyItemRemoved(last);
            }
        }

        public void addItems(ArrayList<?> page) {
            items.addAll(page);
            // A page of 10 sets hasMore true. An empty page sets it false, which stops further
            // loading rows.
            hasMore = !page.isEmpty();
        }

        public void notifyDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) == null ? TYPE_LOADING : TYPE_POSTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_LOADING) {
                View loading = inflater.inflate(R.layout.adapter_loading, parent, false);
                // The cast works only when the RecyclerView uses a StaggeredGridLayoutManager,
                // which supplies these params during inflate.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) loading.getLayoutParams();
                // The loading row spans both columns instead of sitting in one.
                params.setFullSpan(true);
                // ViewHolder is abstract, so an empty anonymous subclass is used for the row,
                // which needs no fields.
                return new RecyclerView.ViewHolder(loading) {
                };
            }
            return new PosterHolder(inflater.inflate(R.layout.adapter_poster, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof PosterHolder)) {
                // Loading rows have nothing to bind.
                return;
            }
            PosterHolder posterHolder = (PosterHolder) holder;
            PosterThumbFull poster = (PosterThumbFull) items.get(position);
            ((ConstraintLayout.LayoutParams) posterHolder.image.getLayoutParams()).dimensionRatio = poster.getRatio();
            // The thumbnail path is relative and is appended to the admin panel base URL.
            Glide.with(activity).load(AppConfig.adminPanelUrl + poster.getPost_thumb()).into(posterHolder.image);
            posterHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Unlike the other adapters, this uses the poster captured at bind time, not
                    // the position at tap time.
                    listener.onItemClick(catId, poster.getPost_id());
                }
            });
        }

        static class PosterHolder extends RecyclerView.ViewHolder {
            final ImageView image;

            PosterHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgThumb);
            }
        }
    }
}
