/*
 * Shows a modal, untitled progress spinner on a transparent dialog window, with the spinner tinted
 * in the accent color when the view is created. Back, search and taps outside do not dismiss it,
 * so whoever shows it has to dismiss it from code.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.zenretia.invitationcardmaker.R;

public class LoadingDialogFragment extends DialogFragment {
    /**
     * Takes no parameters and attaches an empty arguments Bundle, so there is no state to restore.
     */
    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment fragment = new LoadingDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent, so container layout params are not applied and
        // the dialog window decides the size.
        View dialogView = inflater.inflate(R.layout.progress_dialog, null, false);
        ProgressBar progress = dialogView.findViewById(R.id.progress);
        // SRC_IN keeps the drawable's shape and alpha but replaces its color with colorAccent.
        progress.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window's content is set, and the fragment's view is
        // installed after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Dialog passes key events to this listener first, and a true return consumes them, so
        // back and search do nothing while the spinner shows.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if ((keyCode ==  KeyEvent.KEYCODE_BACK)||(keyCode ==  KeyEvent.KEYCODE_SEARCH))
                {
                    return true; // pretend we've processed it
                }
                else
                    return false; // pass on to be processed as normal
            }
        });
        return dialog;
    }

}
