/*
 * An arrow pad for stickers that sends move codes to the host's StickerEditListener, which
 * onAttach requires the host to implement. In onViewCreated each arrow gets a RepeatClickListener
 * with arguments 200 and 100, using the same codes as EditButtonsFragment: left 8, right 7, down
 * 10, up 9. The listener interface also has onReplaceClicked, which is reached through onTouch.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.util.RepeatClickListener;

public class StickerEditButtonsFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    ImageView leftButton, rightButton, downButton, upButton;

    private StickerEditListener listener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_sticker_edit, viewGroup, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without StickerEditListener makes attaching throw, so the handlers below can call
        // listener without checking it.
        if (context instanceof StickerEditListener) {
            this.listener = (StickerEditListener) context;
            return;
        }
        throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.leftButton = view.findViewById(R.id.btn_left);
        this.rightButton = view.findViewById(R.id.btn_right);
        this.downButton = view.findViewById(R.id.btn_down);
        this.upButton = view.findViewById(R.id.btn_up);

        // Each arrow's listener sends one fixed code. The codes must match those in onTouch, which
        // maps the same four ids.
        this.leftButton.setOnTouchListener(new RepeatClickListener(200, 100, new View.OnClickListener() {
            public void onClick(View view) {
                StickerEditButtonsFragment.this.listener.onMoveCommand(8);
            }
        }));
        this.rightButton.setOnTouchListener(new RepeatClickListener(200, 100, new View.OnClickListener() {
            public void onClick(View view) {
                StickerEditButtonsFragment.this.listener.onMoveCommand(7);
            }
        }));
        this.downButton.setOnTouchListener(new RepeatClickListener(200, 100, new View.OnClickListener() {
            public void onClick(View view) {
                StickerEditButtonsFragment.this.listener.onMoveCommand(10);
            }
        }));
        this.upButton.setOnTouchListener(new RepeatClickListener(200, 100, new View.OnClickListener() {
            public void onClick(View view) {
                StickerEditButtonsFragment.this.listener.onMoveCommand(9);
            }
        }));
    }

    /**
     * An ACTION_UP event on any view reports onReplaceClicked and no move. Every other action
     * sends the move code for the view's id, and ids not listed are ignored. It returns true for
     * every event, so each touch is consumed here.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.listener.onReplaceClicked();
        } else {
            switch (view.getId()) {
                case R.id.btn_down:
                    this.listener.onMoveCommand(10);
                    break;
                case R.id.btn_left:
                    this.listener.onMoveCommand(8);
                    break;
                case R.id.btn_right:
                    this.listener.onMoveCommand(7);
                    break;
                case R.id.btn_up:
                    this.listener.onMoveCommand(9);
                    break;
            }
        }
        return true;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_edit) {
            this.listener.onMoveCommand(1);
        }
    }

    /**
     * The host implements this interface. Move codes are the integers listed above.
     */
    public interface StickerEditListener {
        void onMoveCommand(int code);

        void onReplaceClicked();
    }
}
