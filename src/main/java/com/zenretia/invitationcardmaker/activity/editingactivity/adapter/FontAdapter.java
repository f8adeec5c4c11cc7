/*
 * A RecyclerView adapter that lists font file names from assets/font and draws each row's text in
 * its typeface, except row 0, which shows "Text" in the default typeface. A tap loads the row's
 * Typeface from assets, sends the name and Typeface to the OnFontLoaded listener, records the name
 * as selectedFont, and updates a static selection map. During binding, the row colour comes from
 * comparing the row's name with selectedFont: accent when they match, white otherwise. That lets
 * setSelectedFont drive the highlight from outside.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.databinding.AdapterFontBinding;
import com.zenretia.invitationcardmaker.listener.OnFontLoaded;

public class  FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

OnFontLoaded fontListener;
private ViewDataBinding binding;

    /**
     * The name of the highlighted font, compared against each row's name during binding.
     */
    private  String selectedFont = "";
    private  Context context;
    private final String[] fontNames;
    LayoutInflater inflater;

    private static int lastSelectedPosition = 0;
    /**
     * The value 1 means single selection: marking a row first clears the previously selected one.
     */
    private static int selectionMode = 1;
    /**
     * These are static, so every FontAdapter instance shares them, and each constructor call
     * replaces the map with an empty one.
     */
    private static SparseBooleanArray selectedPositions;


    /**
     * Fixed at construction from fontNames.length. Because the field is final, the array's length
     * can't change afterwards.
     */
    int itemCount;

    public FontAdapter(String[] fontNames, Context context, OnFontLoaded fontLoaded) {

        this.fontNames = fontNames;
        this.fontListener = fontLoaded;
        this.context = context;
        this.selectedPositions = new SparseBooleanArray();
        itemCount = fontNames.length;

    }



    @Override
    public int getItemCount() {
        return itemCount;
    }



    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {

        if (this.selectedPositions.get(position)) {
            holder.binding.fontText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.binding.fontText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // This check runs last, so the row's final text colour follows selectedFont.
        if (this.selectedFont.equals(fontNames[position])) {
            holder.binding.fontText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.binding.fontText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        if (position < fontNames.length)  {
            // Row 0 is shown as the plain entry and never loads a typeface from assets.
            if (position == 0) {
                holder.binding.fontText.setText("Text");
                holder.binding.fontText.setTypeface(Typeface.DEFAULT);
            } else {
                try {
                    // Other rows load assets/font/<name>. If the file is missing, the error is
                    // logged and the holder keeps whatever typeface it had, which may be one left
                    // from a recycled row.
                    holder.binding.fontText.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + fontNames[position]));
                } catch (Exception e) {
                    Log.e("AdapterFont", "getView: font not found");
                }
            }
        }

        // Applies the binding immediately, so the row is measured with its new text and typeface.
        holder.binding.executePendingBindings();

    }

    /**
     * Lets the caller highlight a font chosen elsewhere. It redraws every row, because any row may
     * gain or lose the highlight.
     */
    public void setSelectedFont(String selectedFont)
    {
        this.selectedFont = selectedFont;
        notifyDataSetChanged();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is created once, from the first parent's context, and reused after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }



        // Inflated with a null parent, so no layout params are generated against the RecyclerView.
        // The field only keeps the latest inflation; each holder binds its own root.
        binding = DataBindingUtil.inflate(inflater, R.layout.adapter_font, null,false);

        return new FontViewHolder(this.binding.getRoot());
    };

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        AdapterFontBinding binding;

        public FontViewHolder(View v) {
            super(v);
            // Binding the root here gives each holder its own binding, separate from the adapter's
            // shared field.
            binding = DataBindingUtil.bind(v);
            binding.fontText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {


            // Tapping a row that is already in the map removes it. In both branches the font is
            // still sent to the listener and stored as selectedFont, so after the next rebind the
            // highlight stays on the tapped row.
            if (selectedPositions.get(getAdapterPosition(),false)) {
                selectedPositions.delete(getAdapterPosition());
                binding.fontText.setTextColor(ContextCompat.getColor(context, R.color.white));
                // The name "default" maps to the asset font/Default.ttf. Any other name is used
                // directly as the asset file name.
                if (fontNames[getAdapterPosition()].equals("default"))
                fontListener.onFontLoaded(fontNames[getAdapterPosition()], Typeface.createFromAsset(context.getAssets(), "font/"+"Default.ttf"));
                else
                fontListener.onFontLoaded(fontNames[getAdapterPosition()], Typeface.createFromAsset(context.getAssets(), "font/"+fontNames[getAdapterPosition()]));

                    selectedFont = fontNames[getAdapterPosition()];
            } else {
                if (selectionMode == 1) {
                    // In single-selection mode, the previous selection's entry is cleared before
                    // this row is marked.
                    selectedPositions.put(lastSelectedPosition, false);
                }

                selectedPositions.put(getAdapterPosition(), true);
                binding.fontText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                if (fontNames[getAdapterPosition()].equals("default"))
                    fontListener.onFontLoaded(fontNames[getAdapterPosition()], Typeface.createFromAsset(context.getAssets(), "font/"+"Default.ttf"));
                else
                    fontListener.onFontLoaded(fontNames[getAdapterPosition()], Typeface.createFromAsset(context.getAssets(), "font/"+fontNames[getAdapterPosition()]));

                    selectedFont = fontNames[getAdapterPosition()];

                // Records this row as the previous selection and redraws all rows.
                setSelectedPosition(getAdapterPosition());
            }

        }

    }

    /**
     * Acts only in single-selection mode. In any other mode the position is not recorded.
     */
    public void setSelectedPosition(int position) {
        if (selectionMode == 1) {
            this.lastSelectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
