/*
 * Letter-spacing panel: a SeekBar from 0 to 50 whose progress changes are sent to the host
 * activity's OnLetterSpacingListener and shown in a text view. onAttach requires the host to
 * implement that interface, and setSpacing lets a parent move the bar to a sticker's current
 * spacing, doing nothing until onViewCreated has found the bar.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;

public class LetterSpacingFragment extends Fragment {


    TextView valueText;
    SeekBar seekBar;


    private OnLetterSpacingListener listener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_letterspacing, viewGroup, false);
    }

    public void setSpacing(float value) {


        // The float is truncated, so 12.7 moves the bar to 12; when the progress really changes,
        // the bar's listener fires and reports the new value back to the host.
        if (seekBar != null)

            seekBar.setProgress((int) value);

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof OnLetterSpacingListener) {
            listener = (OnLetterSpacingListener) activity;
            return;
        }
        throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        valueText = view.findViewById(R.id.txt_letterspacing);
        seekBar = view.findViewById(R.id.linespacing_seekbar);
        // Progress runs from 0 to 50 inclusive, and the SeekBar clamps anything larger.
        seekBar.setMax(50);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar iv, int progress, boolean b) {
                // The fromUser flag is ignored, so changes made through setSpacing are reported
                // just like drags.
                listener.onLetterSpacingChanged(progress);

                valueText.setText(String.valueOf(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar iv) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar iv) {
            }
        });
    }

    /**
     * Implemented by the host activity; receives the raw integer progress as a float.
     */
    public interface OnLetterSpacingListener {
        void onLetterSpacingChanged(float value);
    }
}
