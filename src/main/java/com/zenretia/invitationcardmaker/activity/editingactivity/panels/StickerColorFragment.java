/*
 * Sticker tint panel. onAttach takes the host as an OnStickerColorChanged, or attaching fails.
 * onViewCreated fills the colour strip from the colors array and connects the strip, the custom
 * colour button and the remove button to that one callback. The fragment keeps no current colour,
 * so the host owns the sticker's tint.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.listener.OnStickerColorChanged;

import uz.shift.colorpicker.LineColorPicker;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Sticker tint panel with a colour strip, a custom colour dialog and a remove button. All three
 * deliver a colour int to onStickerColorChanged.
 */
public class StickerColorFragment extends Fragment {
    private OnStickerColorChanged listener;

    /**
     * Palette for the strip, in display order. Every entry must be a string Color.parseColor can
     * read.
     */
    String[] colors = {
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#b8860b",
            "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999",
            "#ff6666", "#ff3333", "#ff0033", "#cc0033"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_color, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host activity must implement OnStickerColorChanged, or attaching throws.
        if (context instanceof OnStickerColorChanged) {
            listener = (OnStickerColorChanged) context;
        } else {
            throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LineColorPicker myColorPicker = view.findViewById(R.id.picker);
        ImageView imgAddColor= view.findViewById(R.id.img_add_color);
        ImageView imgRemoveColor= view.findViewById(R.id.img_remove_color);

        // Parsed once per view creation. An unreadable entry throws IllegalArgumentException and
        // makes onViewCreated fail.
        int[] parsedColors = new int[colors.length];
        for(int i = 0; i < parsedColors.length; i++) {
            parsedColors[i] = Color.parseColor(colors[i]);
        }
        myColorPicker.setColors(parsedColors);

        // Each pick is sent straight to the host, and nothing is stored here.
        myColorPicker.setOnColorChangedListener(color -> {
            listener.onStickerColorChanged(color);
        });
        imgAddColor.setOnClickListener(view1 -> {
            showColorDialog();
        });

        // Sends 0, which as an ARGB int equals Color.TRANSPARENT (alpha 0). The host receives it
        // through the same method as any other colour.
        imgRemoveColor.setOnClickListener(view1 ->{
            listener.onStickerColorChanged(0);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showColorDialog(){
        // The dialog opens on black every time. Cancel sends nothing, and OK reports through the
        // same callback as the strip.
        new AmbilWarnaDialog(getActivity(), Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.onStickerColorChanged(color);
            }
        }).show();
    }
}
