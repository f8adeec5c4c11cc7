/*
 * Line-spacing panel built on a FloatSeekBar with a maximum of 10; on each change it sends the
 * bar's getValue() to the host's OnLineSpacingListener and shows the same value as text. onAttach
 * requires the host to implement the interface, and setSpacing lets a parent move the bar to a
 * sticker's spacing once onViewCreated has found it.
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
import com.zenretia.invitationcardmaker.view.FloatSeekBar;

public class LineSpacingFragment extends Fragment {


    TextView valueText;
    FloatSeekBar seekBar;
    private OnLineSpacingListener listener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_linespacing, viewGroup, false);
    }

    public void setSpacing(float value) {


        // A spacing of exactly 0 is skipped and leaves the bar where it was; other values are
        // truncated, so 2.9 becomes progress 2.
        if (seekBar != null && value != 0) {
            seekBar.setProgress((int) value);

        }

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof OnLineSpacingListener) {
            this.listener = (OnLineSpacingListener) activity;
            return;
        }
        throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // These ids are looked up in this panel's own layout, fragment_linespacing.
        valueText = view.findViewById(R.id.txt_letterspacing);
        seekBar = view.findViewById(R.id.linespacing_seekbar);

        // How each of the 0..10 steps maps to getValue() is decided by FloatSeekBar.
        seekBar.setMax(10);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar iv, int i, boolean b) {
                // Reports seekBar.getValue() rather than the raw progress i, so the host and the
                // label both get FloatSeekBar's value.
                listener.onLineSpacingChanged((float) seekBar.getValue());

                valueText.setText(String.valueOf((float) seekBar.getValue()));

            }

            @Override
            public void onStartTrackingTouch(SeekBar iv) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar iv) {
            }
        });
    }

    public interface OnLineSpacingListener {
        void onLineSpacingChanged(float value);
    }
}
