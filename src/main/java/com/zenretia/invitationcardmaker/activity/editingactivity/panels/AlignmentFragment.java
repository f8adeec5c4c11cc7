/*
 * A panel of toggle icons for text alignment, bold, italic, underline and strike that talks to its
 * host activity through AlignmentListener. onAttach requires the host to implement that interface,
 * and onViewCreated binds the seven icons and routes their clicks to onClick. Each click first
 * flips or sets the icon state and then reports a numeric code to the host. updateForSticker works
 * the other way: it sets the icons from a sticker's text info and does not notify the host.
 * Because the icons are only bound in onViewCreated, onClick and notifyFontStyle depend on the
 * view having been created.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity.panels;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.R;
import com.github.zagum.switchicon.SwitchIconView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

public class AlignmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Icon views stay null until onViewCreated runs. Their enabled state is the only record of the
     * current selection, because notifyFontStyle and onClick read it back rather than keeping
     * separate flags.
     */
    private SwitchIconView leftAlignIcon, centerAlignIcon, rightAlignIcon, boldIcon, italicIcon, underlineIcon, strikeIcon;

    /**
     * This is the host activity, set in onAttach, and it receives every code this panel produces.
     */
    private AlignmentListener listener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_alignment, viewGroup, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement AlignmentListener makes attaching fail at once with a
        // RuntimeException, so later calls to listener can assume it is set.
        if (context instanceof AlignmentListener) {
            this.listener = (AlignmentListener) context;
            return;
        }
        throw new RuntimeException(" must implement OnEditFragmentToActivityInteractionListener");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.centerAlignIcon = view.findViewById(R.id.img_center_alignment);
        this.leftAlignIcon = view.findViewById(R.id.img_left_alignment);
        this.rightAlignIcon = view.findViewById(R.id.img_right_alignment);
        this.boldIcon = view.findViewById(R.id.btnBoldFont);
        this.italicIcon = view.findViewById(R.id.btnItalicFont);
        this.underlineIcon = view.findViewById(R.id.btnUnderlineFont);
        this.strikeIcon = view.findViewById(R.id.btnStrickFont);
        this.centerAlignIcon.setOnClickListener(this);
        this.rightAlignIcon.setOnClickListener(this);
        this.leftAlignIcon.setOnClickListener(this);
        this.boldIcon.setOnClickListener(this);
        this.italicIcon.setOnClickListener(this);
        this.underlineIcon.setOnClickListener(this);
        this.strikeIcon.setOnClickListener(this);
    }

    /**
     * Syncs the icons to a sticker's text info without calling the listener, so showing a sticker
     * never echoes a change back. Only stickers of type TextSticker are handled; others leave the icons
     * untouched. The null checks cover calls made before onViewCreated has bound the icons.
     */
    public void updateForSticker(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // 1 = left, 2 = center, 3 = right
            int alignment = sticker.getTextInfo().getAlignment();

            // Checking only leftAlignIcon is enough, because all three alignment icons are bound
            // together in onViewCreated. An alignment value outside 1 to 3 matches no branch and
            // leaves the icons as they were.
            if (alignment == 2 && this.leftAlignIcon != null) {
                this.leftAlignIcon.setIconEnabled(false);
                this.centerAlignIcon.setIconEnabled(true);
                this.rightAlignIcon.setIconEnabled(false);
            } else if (alignment == 1 && this.leftAlignIcon != null) {
                this.leftAlignIcon.setIconEnabled(true);
                this.centerAlignIcon.setIconEnabled(false);
                this.rightAlignIcon.setIconEnabled(false);
            } else if (alignment == 3 && this.leftAlignIcon != null) {
                this.leftAlignIcon.setIconEnabled(false);
                this.centerAlignIcon.setIconEnabled(false);
                this.rightAlignIcon.setIconEnabled(true);
            }

            // Only 0 turns the underline icon off, and any other value turns it on; for example, 2
            // lights it.
            if (sticker.getTextInfo().getUnderline() == 0 && this.underlineIcon != null) {
                this.underlineIcon.setIconEnabled(false);
            } else if (this.underlineIcon != null) {
                this.underlineIcon.setIconEnabled(true);
            }

            // Bold needs getBold() exactly 1 and italic needs getItalic() exactly 1; any other value leaves that
            // icon off.
            if (sticker.getTextInfo().getBold() == 1 && sticker.getTextInfo().getItalic() == 1 && this.boldIcon != null) {
                this.boldIcon.setIconEnabled(true);
                this.italicIcon.setIconEnabled(true);
            } else if (sticker.getTextInfo().getItalic() == 1 && this.boldIcon != null) {
                this.boldIcon.setIconEnabled(false);
                this.italicIcon.setIconEnabled(true);
            } else if (sticker.getTextInfo().getBold() == 1 && this.boldIcon != null) {
                this.boldIcon.setIconEnabled(true);
                this.italicIcon.setIconEnabled(false);
            } else if (this.boldIcon != null) {
                this.boldIcon.setIconEnabled(false);
                this.italicIcon.setIconEnabled(false);
            }

            // A nonzero getStrike() lights the strike icon and zero clears it. If strikeIcon is not bound
            // yet, nothing happens.
            if (sticker.getTextInfo().getStrike() == 0 || this.strikeIcon == null) {
                if (this.strikeIcon != null) {
                    this.strikeIcon.setIconEnabled(false);
                    return;
                }
                return;
            }
            this.strikeIcon.setIconEnabled(true);
        }
    }

    /**
     * Bold and italic do not report their own flag; they report the combined style from
     * notifyFontStyle. For example, turning bold on while italic is already lit sends 3. Strike
     * and underline send 1 when switched on and 0 when switched off.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBoldFont:
                if (this.boldIcon.isIconEnabled()) {
                    this.boldIcon.setIconEnabled(false);
                } else {
                    this.boldIcon.setIconEnabled(true);
                }
                // The toggle above has to happen first, because notifyFontStyle reads the icon
                // states that result from it.
                notifyFontStyle();
                return;
            case R.id.btnItalicFont:
                if (this.italicIcon.isIconEnabled()) {
                    this.italicIcon.setIconEnabled(false);
                } else {
                    this.italicIcon.setIconEnabled(true);
                }
                notifyFontStyle();
                return;
            case R.id.btnStrickFont:
                if (this.strikeIcon.isIconEnabled()) {
                    this.strikeIcon.setIconEnabled(false);
                    this.listener.onStrikeChanged(0);
                    return;
                }
                this.strikeIcon.setIconEnabled(true);
                this.listener.onStrikeChanged(1);
                return;
            case R.id.btnUnderlineFont:
                if (this.underlineIcon.isIconEnabled()) {
                    this.underlineIcon.setIconEnabled(false);
                    this.listener.onUnderlineChanged(0);
                    return;
                }
                this.underlineIcon.setIconEnabled(true);
                this.listener.onUnderlineChanged(1);
                return;
            // Each alignment case lights one icon, clears the other two and sends the same code
            // that updateForSticker reads: 2 for center, 1 for left, 3 for right.
            case R.id.img_center_alignment:
                this.leftAlignIcon.setIconEnabled(false);
                this.centerAlignIcon.setIconEnabled(true);
                this.rightAlignIcon.setIconEnabled(false);
                this.listener.onAlignmentChanged(2);
                return;
            case R.id.img_left_alignment:
                this.leftAlignIcon.setIconEnabled(true);
                this.centerAlignIcon.setIconEnabled(false);
                this.rightAlignIcon.setIconEnabled(false);
                this.listener.onAlignmentChanged(1);
                return;
            case R.id.img_right_alignment:
                this.leftAlignIcon.setIconEnabled(false);
                this.centerAlignIcon.setIconEnabled(false);
                this.rightAlignIcon.setIconEnabled(true);
                this.listener.onAlignmentChanged(3);
                return;
            default:
                return;
        }
    }

    // 0 = normal, 1 = bold, 2 = italic, 3 = bold italic
    public void notifyFontStyle() {
        int style;
        // The both-on test has to come first, otherwise bold plus italic would stop at the italic
        // branch and report 2. Bold on with italic off falls through to style 1.
        if (this.boldIcon.isIconEnabled() && this.italicIcon.isIconEnabled()) {
            style = 3;
        } else if (this.italicIcon.isIconEnabled()) {
            style = 2;
        } else if (this.boldIcon.isIconEnabled()) {
            style = 1;
        } else {
            style = 0;
        }
        this.listener.onFontStyleChanged(style);
    }

    /**
     * The host implements this interface. Values sent are alignment 1 to 3, style 0 to 3, and
     * strike and underline as 0 or 1.
     */
    public interface AlignmentListener {
        void onAlignmentChanged(int alignment);

        void onFontStyleChanged(int style);

        void onStrikeChanged(int strike);

        void onUnderlineChanged(int underline);
    }
}
