package com.zenretia.invitationcardmaker.base;

import androidx.fragment.app.Fragment;

import com.xiaopo.flying.sticker.Sticker;

/** An editor panel: the editor hands it the sticker that became selected. */
public abstract class BaseEditFragment extends Fragment {
    public abstract void onStickerChanged(Sticker sticker);
}
