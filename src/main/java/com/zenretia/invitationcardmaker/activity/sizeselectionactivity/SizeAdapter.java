/*
 * Binds SizeItems into rows of a horizontal size picker. Each row inflated from list_item_size
 * shows the item's icon with the unselected tint. A ConstraintSet gives the button box the item's
 * width:height ratio. The hosting activity flips the highlight through setSelected and
 * setUnselected as items scroll past the centre. Tapping a row smooth-scrolls the RecyclerView the
 * adapter is attached to, so that row comes to the centre.
 */
package com.zenretia.invitationcardmaker.activity.sizeselectionactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;

import java.util.ArrayList;

public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.SizeViewHolder> {
    private RecyclerView recyclerView;
    Context context;
    private ArrayList<SizeItem> sizes;
    /**
     * A row whose position equals this gets the selected border when bound. The starting -1
     * matches no adapter position.
     */
    private int selectedPosition = -1;
    /**
     * This one instance serves every row. clone() in onBindViewHolder replaces its whole contents,
     * so no constraints carry over from the row bound before.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    public SizeAdapter(Context context, ArrayList<SizeItem> sizes) {
        this.context = context;
        this.sizes = sizes;

    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(SizeAdapter.SizeViewHolder holder, final int position) {
        SizeItem item = sizes.get(position);

        // Holders are recycled, so both branches reset the background. Without the else branch an
        // old highlight could show on a new row.
        if (position == selectedPosition)
            holder.itemButton.setBackgroundResource(R.drawable.blue_border_selected);
        else
            holder.itemButton.setBackgroundResource(R.drawable.button_background);


        holder.itemImage.setImageResource(item.icon);

        // Binding always resets to the unselected tint. setSelected later turns the centred row
        // white.
        holder.itemImage.setColorFilter(ContextCompat.getColor(context, R.color.unselected), android.graphics.PorterDuff.Mode.SRC_IN);
       // Example: a 1080 x 1920 item gives "1080:1920", which ConstraintLayout reads as
       // width:height.
       String ratioString=String.format("%d:%d",item.getWidth(),item.getHeight());
        // Copies the row's current constraints so only the button's ratio changes, and applyTo
        // writes them back onto the same layout.
        constraintSet.clone(holder.parentLayout);
        constraintSet.setDimensionRatio(holder.itemButton.getId(), ratioString);
        constraintSet.applyTo(holder.parentLayout);

    }

    @Override
    public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_size, parent, false);
        return new SizeViewHolder(v);
    }

    public class SizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout itemButton;
        public ConstraintLayout parentLayout;
        public ImageView itemImage;

        public SizeViewHolder(View itemView) {
            super(itemView);

            parentLayout=itemView.findViewById(R.id.parentContsraint);
            itemButton=itemView.findViewById(R.id.rv_button);
            itemImage = itemView.findViewById(R.id.ivItem);
            // The listener sits on the whole row container, so a tap anywhere in the row scrolls
            // to it.
            itemView.findViewById(R.id.parentContsraint).setOnClickListener(this);
        }

        public void setUnselected(){
            itemButton.setBackgroundResource(R.drawable.button_background);
            itemImage.setColorFilter(ContextCompat.getColor(context, R.color.unselected), android.graphics.PorterDuff.Mode.SRC_IN);

        }
        public void setSelected(){
            itemButton.setBackgroundResource(R.drawable.blue_border_selected);
            itemImage.setColorFilter(ContextCompat.getColor(context, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);

        }


        @Override
        public void onClick(View v) {
            // recyclerView is assigned only in onAttachedToRecyclerView(). Clicks rely on that having run.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
