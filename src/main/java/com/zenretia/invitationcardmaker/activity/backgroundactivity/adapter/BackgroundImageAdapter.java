/*
 * Shows one thumbnail per CategoryList. Each bind loads the getBgThumb() path, prefixed with
 * AppConfig.adminPanelUrl, through ImageLoader at high priority. The horizontal flag picks the
 * item layout once for the whole adapter. A tap on the image sends the unprefixed getBgImage()
 * value either to BGImageActivity.onBackgroundSelected when mode is 1, or to the listener with the
 * item position otherwise.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.BGImageActivity;
import com.zenretia.invitationcardmaker.listener.Callback5;
import com.zenretia.invitationcardmaker.model.CategoryList;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.ImageLoader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class BackgroundImageAdapter extends RecyclerView.Adapter<BackgroundImageAdapter.ImageViewHolder> {
    /**
     * Stored by reference. SnapListAdapter may pass a Snap's own image list here.
     */
    private ArrayList<CategoryList> categories;
    /**
     * Cast to BGImageActivity in mode 1 and to FragmentActivity otherwise, so it must fit the mode
     * used.
     */
    Context context;
    int mode;
    private Callback5<ArrayList<String>, Integer, String, Activity, String> listener;
    private boolean horizontal;
    /**
     * The outer row index this adapter was built for, as passed by SnapListAdapter.
     */
    private int rowPosition;

    /**
     * The default shared preferences, read only for the isAdsDisabled flag.
     */
    SharedPreferences preferences;

    public BackgroundImageAdapter(Context context, boolean horizontal, boolean b, ArrayList<CategoryList> categories,int mode,int rowPosition) {

        this.horizontal = horizontal;
        this.categories = categories;
        this.context = context;
        this.mode=mode;
        this.rowPosition = rowPosition;
        preferences=PreferenceManager.getDefaultSharedPreferences(context);

    }


    @Override
    public int getItemCount() {
        // The list must be non-null. An empty list shows nothing.
        return categories.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        CategoryList categoryList = categories.get(position);

        RequestOptions requestOptions = new RequestOptions();

        if (rowPosition > 1) {
            requestOptions = new RequestOptions();
        } else {
            requestOptions = new RequestOptions();
        }
        // Every thumbnail gets HIGH priority, whatever the row.
        requestOptions = requestOptions.priority(Priority.HIGH);
        // The tap handler receives getBgImage() as stored. Only the thumbnail gets the
        // adminPanelUrl prefix, e.g. base + "t1.jpg".
        final String imageUrl = categories.get(position).getBgImage();
        String thumbUrl = AppConfig.adminPanelUrl + categories.get(position).getBgThumb();
        // A new loader is made on each bind, bound to this holder's image view and progress bar.
        ImageLoader imageLoader = new ImageLoader(holder.imageView, holder.progressBar);

        imageLoader.load(thumbUrl, requestOptions);
        Boolean isRemove = true;
        if(position>11){
            isRemove = preferences.getBoolean("isAdsDisabled", false);
        }

        // Hidden on every bind, so a recycled holder never shows the lock.
        holder.lockIcon.setVisibility(View.GONE);

        holder.imageView.setOnClickListener((View v) -> {

            if(mode==1){
                BGImageActivity host=(BGImageActivity)context;
                host.onBackgroundSelected(imageUrl);
            }else{
                // The listener must be set before a tap in any mode other than 1. The reported
                // position is the index inside this row, not the outer row.
                listener.onResult(null, position, imageUrl, (FragmentActivity) context, "");
            }


        });
    }



    /**
     * Takes a raw Callback5, so type arguments are not checked here.
     */
    public void setListener(Callback5 listener) {
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // true selects R.layout.adapter and false selects R.layout.adapter_vertical.
        if (horizontal) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter, parent, false));
        } else {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vertical, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public ProgressBar progressBar;
        ImageView lockIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Item-level clicks go to the empty onClick below. Selection only happens through the
            // image view's listener set in onBindViewHolder.
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.imageView);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            TextView nameTextView = itemView.findViewById(R.id.nameTextView);
            TextView ratingTextView = itemView.findViewById(R.id.ratingTextView);
            progressBar = itemView.findViewById(R.id.progressBar1);

        }

        @Override
        public void onClick(View view) {

        }
    }
}
