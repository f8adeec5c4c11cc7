/*
 * A drag-and-drop list of the stickers on the editor canvas, one row per Pair of an id and a
 * Sticker. Each row shows a preview: the drawable for image stickers, or the text over a swatch of
 * its background colour or drawable for text stickers. Each row also has lock, visibility and
 * delete buttons that change the sticker and call the static EditingActivity.stickerView. Tapping
 * a row updates a static selection map, makes that row's sticker the one stickerView handles, and
 * reports the position to OnPositionSelectedListener. The pair's Long serves as the item id
 * DragItemAdapter asks for.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.editingactivity.EditingActivity;
import com.zenretia.invitationcardmaker.utility.DimenUtils;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.swipe.ListSwipeItem;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

import java.util.ArrayList;

public class StickerAdapter extends DragItemAdapter<Pair<Long, Sticker>, StickerAdapter.StickerViewHolder> {

    /**
     * The row layout inflated for each holder. It has to contain every view id that
     * StickerViewHolder looks up.
     */
    private int layoutRes;
    Activity activity;
    /**
     * Passed straight to DragItemAdapter.ViewHolder, together with dragEnabled, in each holder's
     * constructor.
     */
    private int swipeMode;
    private boolean dragEnabled;
    OnPositionSelectedListener listener;
    OnDeleteListener deleteListener;
    private static int lastSelectedPosition = 0;
    private static int selectionMode = 1;
    /**
     * These are static, so all instances share them. Each constructor call replaces the map, which
     * clears any earlier selection.
     */
    private static SparseBooleanArray selectedPositions;

    public StickerAdapter(Activity activity,ArrayList<Pair<Long, Sticker>> mItemArray, int layoutRes, int swipeMode , boolean dragEnabled , OnDeleteListener deleteListener ) {
        super();
        this.layoutRes = layoutRes;
        this.swipeMode = swipeMode;
        this.activity = activity;
        this.dragEnabled = dragEnabled;
        this.deleteListener = deleteListener;
        this.selectedPositions = new SparseBooleanArray();
        // Hands the list to DragItemAdapter. Rows are then read from mItemList by position.
        setItemList(mItemArray);
    }

    public void setOnPositionSelectedListener(OnPositionSelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The row highlight is taken from the selection map on every bind, so a recycled holder
        // doesn't keep another row's highlight.
        holder.swipeItem.setSelected(selectedPositions.get(position, false));
        // The three button lambdas below capture this sticker, so each holder's buttons act on the
        // item it was last bound to.
        Sticker model = mItemList.get(position).second;

        try {

            // For image stickers, the sticker's rotation is applied as a Y-axis rotation of the
            // preview. The single-space text clears any text left from a recycled text row.
            if (model instanceof DrawableSticker) {
                holder.stickerImage.setImageDrawable(((DrawableSticker)model).getDrawable());
                holder.stickerImage.setRotationY(((DrawableSticker)model).getRotation());
                holder.stickerImage.setTag(mItemList.get(position));
                holder.stickerImage.setAlpha(1.0f);
                holder.textView.setText(" ");

            }
            if (model instanceof TextSticker) {

               holder.textView.setText(model.getTextInfo().getText());
                holder.textView.setTypeface(((TextSticker) model).getTypeface());
                holder.textView.setTextColor(((TextSticker) model).getTextColor());
                holder.textView.setGravity(Gravity.CENTER);
                // The preview uses a fixed text size of 10sp, whatever the sticker's own size is.
                holder.textView.setTextSize(10);

                   // A non-zero background colour takes priority over a background drawable. The
                   // preview is a 150x150 square of that colour with alpha bgAlpha/255; for
                   // example, bgAlpha 128 gives about 0.5.
                   if (model.getTextInfo().getBgColor() != 0) {
                       Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                       Canvas canvas = new Canvas(bmp);
                       canvas.drawColor(model.getTextInfo().getBgColor());
                       holder.stickerImage.setImageBitmap(bmp);
                        holder.stickerImage.setAlpha((float) model.getTextInfo().getBgAlpha() / (float) 255);
                   } else {
                       // The string "0" means no background drawable, and the transparent
                       // placeholder is shown at full alpha.
                       if (model.getTextInfo().getBgDrawable().equals("0")) {
                           holder.stickerImage.setAlpha(1.0f);
                           holder.stickerImage.setImageResource(R.drawable.trans);

                       } else {
                           String drawableName = model.getTextInfo().getBgDrawable();
                           // The drawable is looked up by resource name at runtime. getIdentifier
                           // returns 0 when no drawable has that name.
                           int id = activity.getResources().getIdentifier(drawableName, "drawable", activity.getPackageName());
                           holder.stickerImage.setImageBitmap(DimenUtils.decodeSampledBitmap(activity,id,150,150));
                           holder.stickerImage.setAlpha((float) model.getTextInfo().getBgAlpha() / (float) 255);

                       }
                   }
               }
        } catch (Exception e) {
            // Any failure while building the preview is logged, and the buttons below are still
            // set up for the row.
            e.printStackTrace();
        }

            if(model instanceof Sticker)
                {
                    // The lock and visibility icons are set from the sticker's current flags each
                    // time the row binds.
                    if(model.isLocked)
                    {
                        holder.lockButton.setImageResource(R.drawable.ic_lock);
                    }
                else
                    {
                        holder.lockButton.setImageResource(R.drawable.ic_unlock);
                    }
                }



           if(model instanceof Sticker)
           {
              if(model.isVisibility)
              {
                  holder.visibilityButton.setImageResource(R.drawable.ic_visible);
              }
              else
              {
                  holder.visibilityButton.setImageResource(R.drawable.ic_invisible);
              }
           }


        // Removes the sticker from the canvas. This adapter's list is not changed here; the
        // OnDeleteListener, if one is set, is told afterwards.
        holder.deleteButton.setOnClickListener(view -> {

            EditingActivity.stickerView.remove(model);
            if(deleteListener != null)
            {
                deleteListener.onDelete();
            }
        });


        // Only the sticker's isLocked flag and the icon change here. stickerView is not called.
        holder.lockButton.setOnClickListener(view -> {
            if(model.isLocked) {
                    model.isLocked = false;
                    holder.lockButton.setImageResource(R.drawable.ic_unlock);

            }else
                {
                    model.isLocked = true;
                    holder.lockButton.setImageResource(R.drawable.ic_lock);
                }
        });

        holder.visibilityButton.setOnClickListener(view -> {
            if(model.isVisibility){
                model.isVisibility = false;
                holder.visibilityButton.setImageResource(R.drawable.ic_invisible);
            }
            else
            {
                model.isVisibility = true;
                holder.visibilityButton.setImageResource(R.drawable.ic_visible);
            }
            // After the flag flips, the sticker is passed to stickerView.setStickerVisibility so
            // the canvas can apply the new value.
            EditingActivity.stickerView.setStickerVisibility(model);
        });


    }


    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's Long is returned as the row's id, so the ids need to be distinct across the
        // list for rows to be told apart.
        return mItemList.get(position).first;
    }

    class StickerViewHolder extends DragItemAdapter.ViewHolder {

        TextView textView;
        ImageView stickerImage,deleteButton,lockButton,visibilityButton;
        ListSwipeItem swipeItem;

        StickerViewHolder(View itemView) {
            super(itemView, swipeMode, dragEnabled);
            swipeItem = itemView.findViewById(R.id.item_layout);
            stickerImage = itemView.findViewById(R.id.image1);
            lockButton = itemView.findViewById(R.id.img_lock);
            deleteButton = itemView.findViewById(R.id.img_delete);
            this.textView = itemView.findViewById(R.id.auto_fit_edit_text);
            visibilityButton = itemView.findViewById(R.id.img_visible);
        }

        /**
         * Clicking a selected row unselects it. Otherwise, in single-selection mode the previous
         * row is cleared, this row is marked, and its sticker is passed to stickerView.setHandlingSticker. listener
         * is called without a null check, so setOnPositionSelectedListener must run before any
         * click.
         */
        @Override
        public void onItemClicked(View view) {

            if (selectedPositions.get(getAdapterPosition(),false)) {
                selectedPositions.delete(getAdapterPosition());
                swipeItem.setSelected(false);
            } else {
                if (selectionMode == 1) {
                    selectedPositions.put(lastSelectedPosition, false);
                }
                selectedPositions.put(getAdapterPosition(), true);
                swipeItem.setSelected(true);
                // The sticker is read from mItemList at the current adapter position, so after a
                // drag it is the moved item.
                Pair<Long, Sticker>  listObject = mItemList.get(getAdapterPosition());
                Sticker model = listObject.second;

               EditingActivity.stickerView.setHandlingSticker(model);

            }
            // Called for both select and unselect, with the row's position in either case.
            listener.onPositionSelected(getAdapterPosition());

        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Reports the long click as handled and does nothing else.
            return true;
        }
    }



    public interface OnPositionSelectedListener
    {
        void onPositionSelected(int position);
    }

    public interface OnDeleteListener
    {
        void onDelete();
    }


    /**
     * Changing the mode clears every selection and redraws. Mode 1 means single selection; with
     * any other value, earlier selections aren't cleared, so several rows can stay selected.
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets which row counts as the previous selection, so the next tap in single mode clears it.
     * The call is ignored in other modes.
     */
    public void setLastSelectedPosition(int position) {
        if (selectionMode == 1) {
            this.lastSelectedPosition = position;
            notifyDataSetChanged();
        }
    }

}
