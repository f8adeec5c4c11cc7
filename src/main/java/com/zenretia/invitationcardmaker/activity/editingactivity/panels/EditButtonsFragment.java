/*
 * A panel of five buttons that send integer command codes to the host's ControlListener, which
 * onAttach requires. The edit button sends 1 on a normal click. The arrow buttons get
 * RepeatClickListener touch handlers with arguments 200 and 100: left sends 8, right 7, down 10
 * and up 9.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.util.RepeatClickListener;

public class EditButtonsFragment extends Fragment implements View.OnClickListener {
    private ControlListener listener;
    ImageView editButton, leftButton, rightButton, downButton, upButton;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_edit, viewGroup, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without ControlListener makes attaching throw, so the handlers can call listener
        // without checking it.
        if (context instanceof ControlListener) {
            this.listener = (ControlListener) context;
            return;
        }
        throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
    }

    /**
     * Lint flags views given touch listeners without performClick handling, and this method
     * attaches such listeners to the four arrows.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.editButton = view.findViewById(R.id.btn_edit);
        this.leftButton = view.findViewById(R.id.btn_left);
        this.rightButton = view.findViewById(R.id.btn_right);
        this.downButton = view.findViewById(R.id.btn_down);
        this.upButton = view.findViewById(R.id.btn_up);
        this.editButton.setOnClickListener(this);

        this.leftButton.setOnTouchListener(new RepeatClickListener(200, 100, v -> EditButtonsFragment.this.listener.onMoveCommand(8)));
        this.rightButton.setOnTouchListener(new RepeatClickListener(200, 100, v -> EditButtonsFragment.this.listener.onMoveCommand(7)));
        this.downButton.setOnTouchListener(new RepeatClickListener(200, 100, v -> EditButtonsFragment.this.listener.onMoveCommand(10)));
        this.upButton.setOnTouchListener(new RepeatClickListener(200, 100, v -> EditButtonsFragment.this.listener.onMoveCommand(9)));
    }

    public interface ControlListener {
        void onMoveCommand(int code);
    }

    @Override
    public void onClick(View view) {
        // Only the edit button is registered with this click handler, and it maps to code 1.
        if (view.getId() == R.id.btn_edit) {
            this.listener.onMoveCommand(1);
        }
    }
}
