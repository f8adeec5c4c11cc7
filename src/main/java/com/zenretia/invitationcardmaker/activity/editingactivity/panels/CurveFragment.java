/*
 * A curve slider: seek bar progress with 360 as the neutral point is turned into a signed curve
 * value and sent to the host's CurveListener. Progress between 351 and 369 snaps back to 360. Only
 * changes the user makes are shown in the label and reported, and applyCurveValue moves the bar
 * from outside without reporting.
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
import com.zenretia.invitationcardmaker.view.CustomSeekBar;

public class CurveFragment extends Fragment {
    /**
     * Bound in onViewCreated. Until then applyCurveValue finds null and ignores the call.
     */
    CustomSeekBar curveSeekBar;

    private CurveListener curveListener;

    // Converts seek bar progress to a curve value, with 360 as the neutral point.
    private float toCurveAngle(float progress) {
        // Both branches reduce to progress − 360: 500 gives 140, 200 gives −160, and exactly 360 gives 0.
        if (progress > 360.0f) {
            return 360.0f - (720.0f - progress);
        }
        return progress < 360.0f ? 0.0f - (360.0f - progress) : 0.0f;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_curve, viewGroup, false);
    }

    /**
     * The curve is shifted by +360, the bar's neutral point, to become progress; for example, 140
     * sets progress 500 and 0 sets 360.
     */
    public void applyCurveValue(float curve) {
        if (this.curveSeekBar != null) {
            // The int cast truncates toward zero, so 140.7 becomes progress 500. A curve between
            // -9 and 9 falls in the snap band, and if the bar reports that change it is pulled to
            // 360 without telling the host.
            this.curveSeekBar.setProgress((int) (curve + 360));
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CurveListener) {
            this.curveListener = (CurveListener) context;
            return;
        }
        // A host without CurveListener makes attaching throw, so onCurveChanged can be called
        // without a null check.
        throw new RuntimeException(" must implement CurveTextFragment");
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        final TextView valueText = view.findViewById(R.id.txt_curveValue);
        this.curveSeekBar = view.findViewById(R.id.curveSeekBar);
        // This is set before the listener is attached, so the starting value 360, which is curve
        // 0, raises no callback.
        this.curveSeekBar.setProgress(360);
        this.curveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress at or below 350, or at or above 370, is used as it is; 351 to 369 goes
                // to the snap below. For example, 355 becomes 360 and reports 0.0.
                if (seekBar.getProgress() <= 350 || seekBar.getProgress() >= 370) {
                    float angle = CurveFragment.this.toCurveAngle(seekBar.getProgress());
                    if (fromUser) {
                        // The label shows the float form, for example "140.0" for progress 500.
                        valueText.setText(angle + "");
                        CurveFragment.this.curveListener.onCurveChanged(angle);
                        return;
                    }
                    return;
                }
                // Snap to the neutral position near the middle
                seekBar.setProgress(360);
                float angle = CurveFragment.this.toCurveAngle(360.0f);
                if (fromUser) {
                    valueText.setText(angle + "");
                    CurveFragment.this.curveListener.onCurveChanged(angle);
                }
            }
        });
    }

    public interface CurveListener {
        void onCurveChanged(float curve);
    }
}
