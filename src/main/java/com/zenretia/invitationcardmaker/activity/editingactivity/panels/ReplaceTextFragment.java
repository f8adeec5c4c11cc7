/*
 * Panel with one text control that calls onReplaceClicked on the host activity when tapped. The
 * fragment keeps no state of its own beyond the listener taken in onAttach.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;

public class ReplaceTextFragment extends Fragment {
    TextView replaceText;
    private ReplaceTextListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_replace, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // If the host does not implement the interface, attaching fails with a RuntimeException.
        // This guarantees the listener is set before onViewCreated wires any click to it.
        if (context instanceof ReplaceTextListener) {
            listener = (ReplaceTextListener) context;
        } else {
            throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        replaceText = view.findViewById(R.id.txt_replace);
        // The clicked view is ignored. Every tap produces exactly one onReplaceClicked call.
        replaceText.setOnClickListener(view1 -> {
            listener.onReplaceClicked();
        });
    }

    public interface ReplaceTextListener {
        void onReplaceClicked();
    }
}
