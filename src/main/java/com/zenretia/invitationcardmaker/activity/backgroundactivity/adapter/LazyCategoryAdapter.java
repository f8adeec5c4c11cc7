/*
 * Pages a grid of background images. A null element in categories marks a trailing loading row
 * (view type 1), and every other element is an image cell (type 0). Callers append each page with
 * refresh and wrap loads in addLoadingItem and removeLoadingItem. Each cell loads its prefixed
 * thumbnail through Glide and reports taps to the listener with the position and the prefixed
 * full-image URL.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.listener.Callback5;
import com.zenretia.invitationcardmaker.model.CategoryList;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class LazyCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    /**
     * Shared with the caller by reference. It may hold a trailing null while a page is loading.
     */
    ArrayList<CategoryList> categories;
    private Callback5<ArrayList<String>, Integer, String, Activity, String> listener;
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout downloadLayout;
        ProgressBar progressBar;
        ConstraintLayout mainLayout;
        ImageView thumbnail;

        public CategoryViewHolder(View v) {
            super(v);
            downloadLayout = v.findViewById(R.id.imgDownload);
            thumbnail = v.findViewById(R.id.thumbnail_image);
            mainLayout = v.findViewById(R.id.main);
            progressBar = v.findViewById(R.id.downloadProgress);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder{

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public LazyCategoryAdapter(Activity activity, ArrayList<CategoryList> categoryLists) {

        this.activity=activity;

        this.categories =categoryLists;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories == null ? 0 : this.categories.size();
    }

    public void setListener(Callback5 listener) {
        this.listener = listener;
    }

    /**
     * Appends the given page to the list passed to the constructor, so the caller's list grows
     * too.
     */
    public void refresh(List<CategoryList> page) {
        // Announces a full data change rather than an inserted range, so every visible row is
        // rebound.
        categories.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Each id is just the row position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is an image cell and 1 is the loading row, matching getItemViewType.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.background_image_listrow, parent, false);
            return new CategoryViewHolder(v);

        }
        else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progress_view, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows (type 1) are left unbound.
        if (getItemViewType(position) == 0) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // The download progress and overlay are hidden on every bind, so recycled cells never
            // show them.
            categoryViewHolder.progressBar.setVisibility(View.GONE);
            String imageUrl = AppConfig.adminPanelUrl + this.categories.get(position).getBgImage();
            String thumbUrl = AppConfig.adminPanelUrl + this.categories.get(position).getBgThumb();
            categoryViewHolder.downloadLayout.setVisibility(View.GONE);


            // The thumbnail is decoded at 200x250. Unlike BackgroundImageAdapter, the tap below
            // sends the full image URL with the adminPanelUrl prefix.
            Glide.with(this.activity).load(thumbUrl)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().centerCrop().override(200, 250).dontAnimate())
                    .into(categoryViewHolder.thumbnail);

            categoryViewHolder.mainLayout.setOnClickListener((View v) ->{
                // the listener may not have been set
                try {
                    // The position is the one captured when this cell was bound.
                    listener.onResult(null, position, imageUrl, activity, "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            });


        }

    }

    @Override
    public int getItemViewType(int position) {
        // a null entry marks the loading row
        int retval=0;
        // For example, with [a, b, null], position 2 is type 1 and positions 0 and 1 are type 0.
        if (this.categories.get(position) == null) {
            retval = 1;
        }
        return retval;
    }
    public void addLoadingItem() {
        // Posting defers the append to a later message on the current thread's looper, so it runs
        // after the current callback returns. RecyclerView rejects adapter changes while it is
        // computing a layout or dispatching scroll.
        new Handler().post(() -> {

                categories.add(null);
                notifyItemInserted(categories.size() - 1);


        });

    }
    /**
     * Precondition: the list is non-empty and the posted add has already appended the null. The
     * last element is removed whatever it is.
     */
    public void removeLoadingItem() {
        categories.remove(categories.size() - 1);
        // After the removal, size equals the removed index. With 11 elements, index 10 is removed,
        // size becomes 10, and notifyItemRemoved(10) is called.
        notifyItemRemoved(categories.size());
    }


}
