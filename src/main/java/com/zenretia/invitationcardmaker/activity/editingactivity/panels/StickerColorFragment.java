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
import com.zenretia.invitationcardmaker.listener.OnCountChanged;

import uz.shift.colorpicker.LineColorPicker;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Sticker tint panel with a colour strip, a custom colour dialog and a remove button. All three
 * deliver a colour int to onCountChanged.
 */
public class StickerColorFragment extends Fragment {
    private OnCountChanged listener;

    /**
     * Each entry must be a "#rrggbb" string. Color.parseColor throws on a bad one when the view is
     * built.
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

        // The host activity must implement OnCountChanged, or attaching throws.
        if (context instanceof OnCountChanged) {
            listener = (OnCountChanged) context;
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

        int[] gcolor = new int[colors.length];
        for(int i = 0; i < gcolor.length; i++) {
            gcolor[i] = Color.parseColor(colors[i]);
        }
        myColorPicker.setColors(gcolor);

        myColorPicker.setOnColorChangedListener(i -> {
            listener.onCountChanged(i);
        });
        imgAddColor.setOnClickListener(view1 -> {
            showColorDialog();
        });

        imgRemoveColor.setOnClickListener(view1 ->{
            // Sends 0 as the colour, which as an ARGB int is fully transparent. The host gets no
            // separate remove signal.
            listener.onCountChanged(0);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showColorDialog(){
        // This is the colour the dialog opens on. Cancelling sends nothing.
        new AmbilWarnaDialog(getActivity(), -16777216, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
            @Override
            public void onOk(AmbilWarnaDialog dialog, int i) {
                listener.onCountChanged(i);
            }
        }).show();
    }
}
