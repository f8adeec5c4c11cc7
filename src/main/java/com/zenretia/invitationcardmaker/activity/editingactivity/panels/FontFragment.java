/*
 * Shows a horizontal list of font names taken from a string-array resource and relays each font
 * the adapter loads to the host activity, which must implement OnFontLoaded. onAttach captures the
 * host as the listener, onViewCreated builds the list and adapter and wires the adapter's callback
 * to that listener, and updateFont lets a parent mark a text sticker's font as selected once those
 * views exist. The cancel button removes this fragment through the activity's fragment manager.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.editingactivity.adapter.FontAdapter;
import com.zenretia.invitationcardmaker.listener.OnFontLoaded;
import com.xiaopo.flying.sticker.Sticker;

public class FontFragment extends Fragment {

    FontAdapter fontAdapter;
    RecyclerView fontList;
    private OnFontLoaded listener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_font, viewGroup, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that does not implement OnFontLoaded fails right away with a RuntimeException, so
        // the listener is set before onViewCreated runs.
        if (activity instanceof OnFontLoaded) {
            this.listener = (OnFontLoaded) activity;
            return;
        }
        throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ImageView cancelButton = view.findViewById(R.id.img_cancel);
        this.fontList = view.findViewById(R.id.font_recycler);
        // The list scrolls sideways in normal (not reversed) order.
        this.fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets its own callback that just relays to the host listener; this works
        // because onAttach has already run before onViewCreated.
        this.fontAdapter = new FontAdapter(getResources().getStringArray(R.array.fonts_array), getContext(), new OnFontLoaded() {
            @Override
            public void onFontLoaded(String fontName, Typeface typeface) {
                FontFragment.this.listener.onFontLoaded(fontName, typeface);
            }
        });
        this.fontList.setAdapter(this.fontAdapter);
        // Cancel removes this fragment outright rather than hiding it.
        cancelButton.setOnClickListener(view1 -> {
            FragmentTransaction transaction = FontFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(FontFragment.this);
            transaction.commit();
        });
    }

    public void updateFont(Sticker sticker) {
        // Does nothing before onViewCreated has built the list and adapter, or for a null sticker;
        // stickers without text info are skipped too.
        if (!(sticker == null || this.fontList == null || this.fontAdapter == null)) {
            if (sticker.getTextInfo() != null) {
                this.fontAdapter.setSelectedFont(sticker.getTextInfo().getFontName());
            }
        }
    }
}
