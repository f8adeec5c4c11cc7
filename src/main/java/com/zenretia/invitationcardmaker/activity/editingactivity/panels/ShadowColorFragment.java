/*
 * Builds the shadow panel. The host listener is taken in onAttach; onViewCreated then finds the
 * views, binds the four arrow buttons, wires the expand and collapse toggles and fills the colour
 * strip. The two toggles swap which of the two layouts is VISIBLE and which is GONE, animating the
 * one being shown. The colour strings are parsed into ints each time the view is created, and the
 * fragment stores no chosen colour or offset.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.listener.ShadowColorListener;
import com.zenretia.invitationcardmaker.util.RepeatClickListener;
import com.zenretia.invitationcardmaker.utility.AppConfig;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Shadow panel. It has a colour strip with a custom colour dialog, and a second view of four arrow
 * buttons that nudge the shadow. Both colour sources report through onShadowColorChanged; the arrows report
 * through onShadowMoved.
 */
public class ShadowColorFragment extends Fragment {
    /**
     * The host activity, set in onAttach. Every user action in this panel reaches the host only
     * through this reference.
     */
    private ShadowColorListener listener;
    LinearLayout shadowControlsLayout;
    ConstraintLayout shadowColorLayout;

    /**
     * Loaded in onViewCreated and reused on each toggle, so repeated taps do not reload them.
     */
    private Animation expandAnimation;
    private Animation collapseAnimation;

    /**
     * Palette for the strip, in display order. Every entry must be a string that Color.parseColor
     * accepts.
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
        return inflater.inflate(R.layout.fragment_color, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host activity must implement ShadowColorListener, or attaching throws.
        if (context instanceof ShadowColorListener) {
            listener = (ShadowColorListener) context;
        } else {
            throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        expandAnimation = AppConfig.getExpandAnimation(getContext());
        collapseAnimation = AppConfig.getCollapseAnimation(getContext());

        LineColorPicker myColorPicker = view.findViewById(R.id.picker);
        shadowColorLayout = view.findViewById(R.id.shadow_color);
        shadowControlsLayout = view.findViewById(R.id.lv_text_shadow_contoller);
        ImageView shadowControllerExpand = view.findViewById(R.id.img_shadow_controller_expand);
        ImageView shadowControllerCollapse = view.findViewById(R.id.img_shadow_controller_collaps);
        ImageView btnLeftShadow = view.findViewById(R.id.btn_left_shadow);
        ImageView btnRightShadow = view.findViewById(R.id.btn_right_shadow);
        ImageView btnUpShadow = view.findViewById(R.id.btn_up_shadow);
        ImageView btnDownShadow = view.findViewById(R.id.btn_down_shadow);

        // Direction codes sent to onShadowMoved are left 1, right 0, up 3 and down 2. The host must
        // read them the same way.
        btnLeftShadow.setOnTouchListener(new RepeatClickListener(200, 100, view1 -> listener.onShadowMoved(1)));
        // Same RepeatClickListener arguments as the left arrow; only the direction code differs.
        btnRightShadow.setOnTouchListener(new RepeatClickListener(200, 100, view1 -> listener.onShadowMoved(0)));
        btnUpShadow.setOnTouchListener(new RepeatClickListener(200, 100, view1 -> listener.onShadowMoved(3)));
        btnDownShadow.setOnTouchListener(new RepeatClickListener(200, 100, view1 -> listener.onShadowMoved(2)));

        shadowControllerExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the controls are hidden, so a second tap does not restart the
                // animation or re-hide the colour strip.
                if (shadowControlsLayout.getVisibility() != View.VISIBLE) {
                    // The animation is set on the view just before it becomes visible, so it plays
                    // as the view appears.
                    shadowControlsLayout.startAnimation(expandAnimation);
                    shadowControlsLayout.setVisibility(View.VISIBLE);
                    shadowColorLayout.setVisibility(View.GONE);
                }
            }
        });

        shadowControllerCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the expand handler: the colour layout is shown with the collapse
                // animation, and the controls are hidden without animation.
                if (shadowColorLayout.getVisibility() != View.VISIBLE) {
                    shadowColorLayout.startAnimation(collapseAnimation);
                    shadowColorLayout.setVisibility(View.VISIBLE);
                    shadowControlsLayout.setVisibility(View.GONE);
                }
            }
        });

        ImageView imgAddColor = view.findViewById(R.id.img_add_color);

        // Parsed once per view creation. parseColor throws IllegalArgumentException on an entry it
        // cannot read, which would make onViewCreated fail.
        int[] parsedColors = new int[colors.length];
        for (int i = 0; i < parsedColors.length; i++) {
            parsedColors[i] = Color.parseColor(colors[i]);
        }
        myColorPicker.setColors(parsedColors);

        // Each pick is forwarded right away, and nothing is kept locally.
        myColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                listener.onShadowColorChanged(color);
            }
        });
        imgAddColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The dialog starts on black every time rather than on the last pick. Cancel sends nothing. OK
     * uses the same callback as the strip, so the host cannot tell which source chose the colour.
     */
    public void showColorDialog() {
        new AmbilWarnaDialog(getActivity(), Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.onShadowColorChanged(color);
            }
        }).show();
    }
}
