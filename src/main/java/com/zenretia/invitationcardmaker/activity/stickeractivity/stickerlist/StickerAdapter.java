/*
 * Shows sticker images in a list, downloads each sticker's file on demand into a local ".Sticker"
 * directory, and hands a downloaded file to the hosting StickerImageActivity when it is tapped.
 * onBindViewHolder checks whether the cached file exists. If it does, it loads that file; if not,
 * it loads the remote URL and shows a download overlay. One shared ready flag limits the adapter
 * to one download at a time, and a finished or failed download rebinds every row so the new file
 * state is picked up.
 */
package com.zenretia.invitationcardmaker.activity.stickeractivity.stickerlist;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.stickeractivity.StickerImageActivity;
import com.zenretia.invitationcardmaker.listener.Callback5;
import com.zenretia.invitationcardmaker.model.StickerCategoryList;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.StorageUtils;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    /**
     * Backing list, used as given; positions in onBindViewHolder index straight into it.
     */
    private ArrayList<StickerCategoryList> categories;

    /**
     * Chooses the row layout in onCreateViewHolder.
     */
    private boolean horizontal;
    /**
     * Shared by all rows: false while a download is running, and reset by either download
     * callback.
     */
    private boolean ready = true;
    Context context;

    String color;

    /**
     * Only horizontal, context, dataSource and selectedColor are stored.
     */
    public StickerAdapter(Context context, boolean horizontal, boolean isDataSizeFixed, String title, ArrayList<StickerCategoryList> dataSource, int mode, String selectedColor)
    {
        this.horizontal = horizontal;
        categories = dataSource;
        this.context = context;

        color = selectedColor;
    }

    public static String fileNameFromUrl(String path) {
        // remove path
        String name = path.substring(path.lastIndexOf('/') + 1);
        // remove parameters
        String[] strings = name.split("\\?");
        name = strings[0];
        // remove fragment
        strings =  name.split("#");
        name = strings[0];
        return name;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerCategoryList sticker = categories.get(position);

        // The same URL is rebuilt in both click listeners, so the cached file name always matches
        // what downloadFile saves.
        String fileUrl = AppConfig.adminPanelsUrl + sticker.getBgImage();
        Uri imageUri = Uri.parse(fileUrl);
        String[] temp = imageUri.getPath().split("/");
        // Segment just before the file name, e.g. "/a/stickers/star.png" yields "stickers".
        String folderName = temp[temp.length - 2];
        File stickerDir = StorageUtils.getDirectory(context, ".Sticker");
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }

        // The cache key is only the file name, so two URLs ending in the same name share one local
        // file.
        File stickerFile = new File(stickerDir + "/"+fileNameFromUrl(fileUrl));





        // The file is already cached, so the overlay and spinner are hidden and the image loads
        // from disk.
        if (stickerFile.exists()) {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            Glide.with(context)
                    .load(stickerFile.getPath())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().centerCrop().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                    .into(holder.imageView);


        } else {

            // Not cached yet, so the preview comes from the network and the download overlay stays
            // visible.
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            Glide.with(context).load(fileUrl).thumbnail(0.1f).
                    apply(new RequestOptions().centerCrop().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(holder.imageView);

        }


        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected())
                {
                    Toast.makeText(context, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                }
                else
                {


                // Guards against a second download starting while one is running. Other rows get a
                // "Please wait.." toast instead.
                if (ready)
                {
                    ready=false;
                    holder.progressBar.setVisibility(View.VISIBLE);

                    String fileUrl = AppConfig.adminPanelsUrl + sticker.getBgImage();
                    String fileName = fileNameFromUrl(fileUrl);


                    // The overlay is hidden now, and the next rebind after the download decides
                    // whether it comes back.
                    holder.downloadLayout.setVisibility(View.GONE);
                    downloadFile(fileUrl,stickerDir.getPath(),fileName);

                }
                else
                {
                    Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                }

            }
        }
        });



        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String fileUrl = AppConfig.adminPanelsUrl + sticker.getBgImage();

                File stickerFile = new File(stickerDir + "/"+fileNameFromUrl(fileUrl));

                // Taps on rows that are not yet downloaded do nothing. The cast requires the
                // adapter's context to be a StickerImageActivity.
                if (stickerFile.exists())
                {
                    ((StickerImageActivity)context).pickSticker(stickerFile.getPath(),color);

                }

            }
        });

    }
    public void onEvent(Callback5 msg) {
    }


    /**
     * PRDownloader writes to dirPath/fileName, the same path onBindViewHolder checks.
     */
    public void downloadFile(String fileUrl, String dirPath, String fileName) {
        com.downloader.PRDownloader.download(fileUrl,dirPath,fileName).build().start(new com.downloader.OnDownloadListener() {

            @Override
            public void onDownloadComplete() {
                ready = true;

                // Rebinds all rows, so the downloaded row now takes the cached branch and its
                // overlay and spinner are hidden.
                notifyDataSetChanged();
            }

            @Override
            public void onError(com.downloader.Error error) {
                // On failure no file exists, so the rebind shows the overlay again and the user
                // can retry.
                ready = true;
                notifyDataSetChanged();
                Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (this.horizontal) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapters, viewGroup, false));
        }

        return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_vertical, viewGroup, false));
    }


    @Override
    public int getItemViewType(int position) {

        // Always the default type, which is 0 for RecyclerView.Adapter, so every row uses the same
        // layout.
        return super.getItemViewType(position);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageView imageView;
        public ProgressBar progressBar;
        RelativeLayout downloadLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);

            // Root-row clicks go to the empty onClick below. Selection is handled by the imageView
            // listener set in onBindViewHolder.
            itemView.setOnClickListener(this);

            downloadLayout = itemView.findViewById(R.id.imgDownload);

            imageView = itemView.findViewById(R.id.imageView);

            ImageView imgLock = itemView.findViewById(R.id.iv_lock);

            TextView txtName = itemView.findViewById(R.id.nameTextView);
            TextView ratingTextView = itemView.findViewById(R.id.ratingTextView);
            progressBar = itemView.findViewById(R.id.progressBar1);


        }

        @Override
        public void onClick(View view) {



        }
    }
}
