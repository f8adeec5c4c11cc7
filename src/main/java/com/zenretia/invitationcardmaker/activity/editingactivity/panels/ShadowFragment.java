/*
 * Shadow size panel: a seek bar with plus and minus buttons that step it by one. Every progress
 * change, whether from a drag or a button, reaches onShadowChanged on the host, which onAttach
 * requires to implement ShadowListener.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;

public class ShadowFragment extends Fragment implements View.OnClickListener {
    SeekBar seekBar;
    ImageView plusButton;
    ImageView minusButton;

    private ShadowListener listener;
    /**
     * Nothing in this class clears the flag, so every change is forwarded. onProgressChanged still
     * resets it to true after each change.
     */
    boolean reportChange = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shadow, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof ShadowListener) {
            listener = (ShadowListener) context;
        } else {
            throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        seekBar = view.findViewById(R.id.shadow_seekbar);
        plusButton = view.findViewById(R.id.btn_plus);
        minusButton = view.findViewById(R.id.btn_minus);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The fromUser flag is ignored, so button steps are reported the same as drags.
                if (reportChange) {
                    listener.onShadowChanged(progress);
                }
                reportChange = true;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Ids other than the two buttons return with no effect. Example: at progress 10, plus sets 11
     * and the listener receives 11. SeekBar.setProgress clamps to the bar's range, so at either
     * end a click causes no change and no callback.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_minus) {
            if (id != R.id.btn_plus) {
                return;
            }
            seekBar.setProgress(seekBar.getProgress() + 1);
            return;
        }
        seekBar.setProgress(seekBar.getProgress() - 1);
    }

    public interface ShadowListener {
        void onShadowChanged(int size);
    }
}
