/*
 * A text color panel: onViewCreated turns the hex palette into color ints for a LineColorPicker,
 * and an add button opens an AmbilWarna dialog for any other color. The host activity must
 * implement OnTextColorChanged, which onAttach enforces, and every chosen color goes straight to
 * it unchanged.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.listener.OnTextColorChanged;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Panel with a fixed swatch row and a free-choice color dialog. Both routes hand the chosen color
 * int to the host through onTextColorChanged.
 */
public class ColorPickerFragment extends Fragment {
    /**
     * Each entry is parsed with Color.parseColor in onViewCreated, where a malformed string would
     * throw IllegalArgumentException. The array order is the order handed to the picker.
     */
    String[] colorPalette = {
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
            "#ffee90", "#ffd700", "#daa520", "#b8860b", "#ccff66", "#adff2f",
            "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc",
            "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc",
            "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};

    private OnTextColorChanged colorListener;

    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_color, viewGroup, false);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnTextColorChanged makes attaching throw, so the callbacks below can call
        // colorListener without checking it.
        if (context instanceof OnTextColorChanged) {
            this.colorListener = (OnTextColorChanged) context;
            return;
        }
        throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        LineColorPicker line = view.findViewById(R.id.picker);
        ImageView addColorButton = view.findViewById(R.id.img_add_color);
        // Converting by index keeps colors[i] aligned with colorPalette[i]; for example, index 5
        // "#000000" becomes black.
        int[] colors = new int[this.colorPalette.length];
        int i = 0;
        while (i < colors.length) {
            colors[i] = Color.parseColor(this.colorPalette[i]);
            i++;
        }
        line.setColors(colors);
        line.setOnColorChangedListener(new OnColorChangedListener() {
            public void onColorChanged(int color) {
                ColorPickerFragment.this.colorListener.onTextColorChanged(color);
            }
        });
        addColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerFragment.this.openColorDialog();
            }
        });
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void openColorDialog() {
        // The dialog opens on Color.BLUE each time. Cancelling does nothing, so the text color
        // changes only through onOk.
        new yuku.ambilwarna.AmbilWarnaDialog(getContext(), Color.BLUE, true, new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
            }

            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                ColorPickerFragment.this.colorListener.onTextColorChanged(color);
            }
        }).show();
    }
}
