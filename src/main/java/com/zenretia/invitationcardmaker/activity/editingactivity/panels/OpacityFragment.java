/*
 * Overlay panel: a horizontal list of overlay images from AppConfig.overlays plus a seek bar for
 * overlay opacity, with overlay picks, opacity changes and the cancel button all sent to the
 * host's OverlayListener. newInstance puts the starting opacity into the arguments, onCreate reads
 * it, and onViewCreated sets the bar to it before attaching the change listener, so that starting
 * value is not reported back. Sticker changes are ignored.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.base.BaseEditFragment;
import com.zenretia.invitationcardmaker.listener.OverlayListener;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.xiaopo.flying.sticker.Sticker;

public class OpacityFragment extends BaseEditFragment {

    /**
     * Starting bar position, read from the arguments in onCreate.
     */
    int opacity;
    SeekBar opacitySeekBar;
    ImageView cancelButton;
    private OverlayListener listener;
    private ImageAdapter overlayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_effect, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OverlayListener, or attaching throws a RuntimeException.
        if (context instanceof OverlayListener) {
            this.listener = (OverlayListener) context;
            return;
        }
        throw new RuntimeException(" must implement OnEffectFragmentToActivityInteractionListener");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        this.opacitySeekBar = view.findViewById(R.id.effect_seekbar_opacity);
        this.cancelButton = view.findViewById(R.id.img_cancel);

        setupOverlayList(view);

        // Set before the change listener is attached, so this starting value triggers no callback.
        this.opacitySeekBar.setProgress(this.opacity);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar iv) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar iv) {
            }

            @Override
            public void onProgressChanged(SeekBar iv, int progress, boolean b) {
                if (OpacityFragment.this.listener != null) {
                    // Forwards the raw progress with no scaling.
                    OpacityFragment.this.listener.onOverlayOpacityChanged(progress);
                }
            }
        });
        // Closing is left to the host; this fragment does not remove itself.
        this.cancelButton.setOnClickListener(view1 -> {
            if (OpacityFragment.this.listener != null) {
                listener.onOverlayClosed();
            }
        });
    }

    private void setupOverlayList(View view) {

        // Items come from AppConfig.overlays in order, so a list position matches its index there.
        overlayAdapter = new ImageAdapter(getActivity(), AppConfig.overlays);
        RecyclerView overlayList = view.findViewById(R.id.overlay_recylr);
        overlayList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Item changes don't alter the RecyclerView's own size, which lets it skip a full
        // relayout.
        overlayList.setHasFixedSize(true);
        overlayList.setAdapter(overlayAdapter);
        // Example: a click on the third item (position 2) sends the name "os3".
        overlayAdapter.setOnItemClickListener(position -> {
            if (OpacityFragment.this.listener != null) {
                // Overlay names are numbered from 1
                OpacityFragment.this.listener.onOverlaySelected("os" + (position + 1));
            }
        });
    }

    /**
     * Overlay opacity does not depend on the selected sticker, so there is nothing to update.
     */
    @Override
    public void onStickerChanged(Sticker sticker) {
    }



    /**
     * The opacity is stored in the Bundle under the key "opacity", which onCreate() reads back.
     */
    public static OpacityFragment newInstance(int opacity) {
        OpacityFragment fragment = new OpacityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("opacity", opacity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires the fragment to be built through newInstance, since getArguments() is
        // dereferenced directly; with no "opacity" key the bar starts at 0.
        this.opacity = getArguments().getInt("opacity", 0);
    }
}
