/*
 * Rotation panel: a degree seek bar plus clockwise and anticlockwise buttons that move it one step
 * with wraparound. Every progress change, whatever its source, passes through the bar's listener,
 * which forwards it to the host's onRotationChanged unless reportChange was cleared. The host
 * pushes its current angle in through setRotation, which normalises the angle and mutes the
 * callback that its own update triggers.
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
import com.zenretia.invitationcardmaker.listener.Placeholder;

public class RotationFragment extends Fragment implements View.OnClickListener, Placeholder {

    SeekBar rotationSeekBar;
    ImageView clockButton;
    ImageView antiClockButton;

    private RotationListener listener;
    /**
     * When true, the next change is forwarded. setRotation clears it so its own update is not
     * echoed back to the host; it stays set when the bar is already there (nothing to echo).
     */
    boolean reportChange = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rotation, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof RotationListener) {
            listener = (RotationListener) context;
        } else {
            throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rotationSeekBar = view.findViewById(R.id.rotation_seekbar);
        antiClockButton = view.findViewById(R.id.btn_rotation_anticlock);
        clockButton = view.findViewById(R.id.btn_rotation_clock);
        clockButton.setOnClickListener(this);
        antiClockButton.setOnClickListener(this);

        rotationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The fromUser flag is ignored, so button clicks and drags are reported alike. The
                // int progress widens to the float parameter.
                if (reportChange) {
                    listener.onRotationChanged(progress);
                }
                // Reset after every change, so setRotation mutes at most the single change it
                // caused.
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

    public void setRotation(int degrees) {
        // Adding 360 and then taking mod 360 maps inputs from -360 upward into 0..359; for example
        // -90 gives 270 and 450 gives 90. If the bar already shows that value, setProgress fires
        // no change event, so the flag must stay true. Before onViewCreated the bar is null, and
        // the call only leaves the flag true.
        reportChange = rotationSeekBar == null || rotationSeekBar.getProgress() == (degrees + 360) % 360;
        if (rotationSeekBar != null) {
            rotationSeekBar.setProgress((degrees + 360) % 360);
        }
    }

    /**
     * Buttons change the bar rather than calling the listener, so their steps reach the host
     * through onProgressChanged.
     */
    public void onClick(View view) {
        int progress;
        switch (view.getId()) {
            case R.id.btn_rotation_anticlock :
                // Anticlockwise wraps when the value is 1 or 0: 45 becomes 44, while 1 becomes
                // 360.
                if (rotationSeekBar.getProgress() > 1) {
                    progress = rotationSeekBar.getProgress() - 1;
                } else {
                    progress = 360;
                }
                break;
            case R.id.btn_rotation_clock :
                // Clockwise wraps at the top: 359 becomes 360, and 360 becomes 0.
                if (rotationSeekBar.getProgress() < 360) {
                    progress = rotationSeekBar.getProgress() + 1;
                } else {
                    progress = 0;
                }
                break;
            default :
                // Clicks from any other view leave the bar unchanged.
                return;
        }
        rotationSeekBar.setProgress(progress);
    }

    public interface RotationListener {
        void onRotationChanged(float rotation);
    }
}
