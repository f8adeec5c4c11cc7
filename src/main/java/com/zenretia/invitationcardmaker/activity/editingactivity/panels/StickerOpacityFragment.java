/*
 * Sticker opacity panel: a seek bar with plus and minus buttons stepping it by one, which forwards
 * each change to the host's onOpacityChanged. The host pushes its current value in through
 * setOpacity, which mutes the change event that its own update triggers. onAttach requires the
 * host to implement OpacityListener.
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

public class StickerOpacityFragment extends Fragment implements View.OnClickListener {
    SeekBar seekBar;
    ImageView plusButton;
    ImageView minusButton;

    private OpacityListener listener;
    /**
     * When true, the next seek bar change is forwarded to the listener. setOpacity clears it so
     * its own update is not echoed back to the host; it stays set when the bar is already there.
     */
    boolean reportChange = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opacity, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof OpacityListener) {
            listener = (OpacityListener) context;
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
                // The fromUser flag is ignored, so button steps and drags are reported alike.
                if (reportChange) {
                    listener.onOpacityChanged(progress);
                }
                // Reset after each change, so setOpacity mutes at most one callback.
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
     * The value is passed through unchanged. Example: with the bar at 40, setOpacity(70) clears
     * the flag, and the single change to 70 is muted. setOpacity(40) fires no change, so the flag
     * stays true and the next drag is reported. If called before the view exists, it does nothing.
     */
    public void setOpacity(int opacity) {
        reportChange = seekBar == null || seekBar.getProgress() == opacity;
        if (seekBar != null) {
            seekBar.setProgress(opacity);
        }
    }

    /**
     * Only the plus and minus ids act, each moving the bar by one. The resulting change reaches
     * the host through onProgressChanged.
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

    public interface OpacityListener {
        void onOpacityChanged(int opacity);
    }
}
