/*
 * Shows one sticker category as a grid that grows page by page. Each bind builds the sticker's
 * remote URL and its local file under the .Sticker directory, and whether that file exists decides
 * the cell's state: a download button over the remote image, or the local image, which a tap sends
 * to pickSticker. The shared ready flag blocks a second download until the first one's callback
 * clears it and rebinds every cell. Paging edits the caller's list in place: addLoadingView
 * appends a null row, removeLoadingView drops the last entry and addItems appends a page.
 */
package com.zenretia.invitationcardmaker.activity.stickeractivity.stickerlist;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.stickeractivity.StickerImageActivity;
import com.zenretia.invitationcardmaker.model.StickerCategoryList;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The full grid of one sticker category. A cell works like StickerAdapter's: download it first,
 * then a tap hands the local file to the StickerImageActivity. A null entry at the end is the
 * loading row (view type 1) while the next page comes.
 */
public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity activity;
    /**
     * The caller's own list object, so every add and remove here also changes the caller's list.
     */
    private ArrayList<StickerCategoryList> stickers;
    /**
     * Cell height, applied through the layout params, so it is in pixels.
     */
    private int logoSize;
    private int padding;
    /**
     * Passed unchanged to pickSticker with each picked file.
     */
    private String color;
    // Only one download runs at a time, as in StickerAdapter.
    private boolean ready = true;

    public StickerGridAdapter(FragmentActivity activity, ArrayList<StickerCategoryList> stickers, int logoSize, int padding, String color) {
        this.activity = activity;
        this.stickers = stickers;
        this.logoSize = logoSize;
        this.padding = padding;
        this.color = color;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row, so any position holding null gets type 1.
        return stickers.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading row needs no fields, so an anonymous empty holder wraps the progress layout.
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false)) { };
        }
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vertical, parent, false);
        cell.getLayoutParams().height = logoSize;
        cell.setPadding(padding, padding, padding, padding);
        return new CellViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The loading row has nothing to bind.
        if (getItemViewType(position) != 0) return;
        CellViewHolder holder = (CellViewHolder) viewHolder;
        // The stored image path is relative, so the admin panel base is prefixed; the same URL
        // also names the local file.
        String fileUrl = AppConfig.adminPanelsUrl + stickers.get(position).getBgImage();
        File file = new File(StorageUtils.getDirectory(activity, ".Sticker"), StickerAdapter.fileNameFromUrl(fileUrl));

        // Holders are recycled, so a spinner left by an earlier download is hidden first.
        holder.progressBar.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(file.exists() ? View.GONE : View.VISIBLE);
        // Shows the local copy once it exists and the remote image until then; thumbnail(0.1f)
        // shows a tenth-size preview while the full image loads.
        Glide.with(activity).load(file.exists() ? file.getPath() : fileUrl).thumbnail(0.1f)
                .apply(new RequestOptions().centerCrop().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                .into(holder.imageView);

        holder.downloadLayout.setOnClickListener(v -> {
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(activity, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
            } else if (!ready) {
                Toast.makeText(activity, "Please wait..", Toast.LENGTH_SHORT).show();
            } else {
                // Cleared before the download starts, so a tap on any other cell of this adapter
                // gets "Please wait.." until a callback sets it back.
                ready = false;
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                // Saves to exactly the file that bind checks, so a finished download is found by
                // file.exists() on the next bind.
                com.downloader.PRDownloader.download(fileUrl, file.getParent(), file.getName()).build().start(new com.downloader.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        ready = true;
                        // Rebinding every cell hides this cell's button and switches its image to
                        // the local file.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        ready = true;
                        // The rebind shows the download button again unless a file now exists at
                        // that path.
                        notifyDataSetChanged();
                        Toast.makeText(activity, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        holder.imageView.setOnClickListener(v -> {
            // Works only after the download; the activity must be a StickerImageActivity, or the
            // cast throws.
            if (file.exists()) ((StickerImageActivity) activity).pickSticker(file.getPath(), color);
        });
    }

    /** Posted, because the scroll listener calls it while the list may be in a layout pass. */
    public void addLoadingView() {
        new Handler().post(() -> {
            stickers.add(null);
            // The new null row is the last entry, at index size - 1.
            notifyItemInserted(stickers.size() - 1);
        });
    }

    public void removeLoadingView() {
        // Removes the last entry whatever it holds, so the loading row must be last and the list
        // must not be empty. After removal the size equals the old last index, e.g. 21 entries
        // with the row at 20 leave size 20, the position notified.
        stickers.remove(stickers.size() - 1);
        notifyItemRemoved(stickers.size());
    }

    public void addItems(List<StickerCategoryList> page) {
        // Only appends; it sends no change notification of its own.
        stickers.addAll(page);
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
        RelativeLayout downloadLayout;

        CellViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressBar1);
            downloadLayout = itemView.findViewById(R.id.imgDownload);
        }
    }
}
