/*
 * Zoom panel: a scroll wheel and plus and minus buttons, each sending single steps to the host's
 * onZoomStep. The fragment holds no zoom value, so the host applies each step to its own scale.
 * onAttach requires the host to implement ZoomListener.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public class ZoomFragment extends Fragment implements View.OnClickListener {
    HorizontalProgressWheelView scaleWheel;
    ImageView plusButton;
    ImageView minusButton;

    private ZoomListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zoom, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof ZoomListener) {
            listener = (ZoomListener) context;
        } else {
            throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scaleWheel = view.findViewById(R.id.scale_seekbar);
        plusButton = view.findViewById(R.id.btn_plus);
        minusButton = view.findViewById(R.id.btn_minus);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        scaleWheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }
            @Override
            public void onScroll(float delta, float totalDistance) {
                // Each scroll callback sends exactly one step, whatever the size of delta. A
                // positive delta zooms in; a zero or negative delta zooms out.
                if (delta > 0) {
                    listener.onZoomStep(true);
                } else {
                    listener.onZoomStep(false);
                }
            }
            @Override
            public void onScrollEnd() {
            }
        });
        // getContext is non-null here, since the view is created while the fragment is attached.
        scaleWheel.setMiddleLineColor(ContextCompat.getColor(getContext(), R.color.ucrop_color_widget_background));
    }

    /**
     * Plus sends true and minus sends false. Clicks from any other view are ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_minus) {
            if (id != R.id.btn_plus) {
                return;
            }
            listener.onZoomStep(true);
            return;
        }
        listener.onZoomStep(false);
    }
    public void onZoomChanged(float f) {
    }

    /**
     * A single boolean step: true means zoom in, and false means zoom out.
     */
    public interface ZoomListener {
        void onZoomStep(boolean zoomIn);
    }
}
