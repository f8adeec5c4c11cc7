/*
 * Tests the editor's text panel, image-sticker panel and overlay effect panel on a numbered
 * template card or a blank 1:1 card, each driven through its own tabs, buttons, seek bars and
 * colour strips. open() captures the static sticker canvas and the expected arrow step. select()
 * taps a sticker so the matching panel shows, and tab() switches a panel's pager through its tab
 * strip and returns that page's view. Assertions read the chosen sticker's Text_info, matrix,
 * opacity or drawable back, and compare canvas bitmaps where only the rendering can show a change.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.zagum.switchicon.SwitchIconView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.editingactivity.adapter.TabPagerAdapter;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.MainEditFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.StickerEditFragment;
import com.zenretia.invitationcardmaker.model.Text_info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The text, image-sticker and overlay effect panels, driven through their own controls. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * The editor's static sticker canvas. open() reads it again for each editor, because each new
     * editor sets its own.
     */
    StickerView card;
    /**
     * Distance one arrow press is expected to move a sticker: 2 dp in pixels, so 2 at density 1
     * and 4 at density 2.
     */
    float step;

    @Before
    public void setUp() throws Exception {
        // Started before every test, ahead of any editor opening.
        StubServer.start();
    }

    EditingActivity open(String template, int stickers) throws Exception {
        // A null template opens a blank 1:1 card with the user frame and hex #FFFFFF. Otherwise
        // the numbered template's intent is used.
        EditingActivity editor = EditingActivityTest.open(template == null ? new Intent().putExtra("ratio", "1:1")
                .putExtra("loadUserFrame", true).putExtra("hex", "#FFFFFF") : EditingActivityTest.templateIntent(template), stickers);
        card = EditingActivity.stickerView;
        step = 2 * editor.getResources().getDisplayMetrics().density;
        return editor;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the sticker's centre. */
    void select(Sticker sticker) {
        // Down and up at one point count as a tap, not a drag. Idling afterwards lets the
        // selection callbacks show the panel before the test reads it.
        PointF center = sticker.getMappedCenterPoint();
        EditingActivityTest.touch(card, MotionEvent.ACTION_DOWN, center.x, center.y);
        EditingActivityTest.touch(card, MotionEvent.ACTION_UP, center.x, center.y);
        idle();
    }

    /** Taps tab i in the panel's tab strip and gives that page's view. */
    static View tab(Fragment panel, int i) {
        RecyclerView strip = panel.getView().findViewById(R.id.tab_recycler);
        // Scrolling first makes sure row i has a bound view holder, since
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        strip.scrollToPosition(i);
        idle();
        strip.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
        ViewPager pager = panel.getView().findViewById(R.id.viewpager);
        // Confirms the tap moved the pager before the page fragment's view is fetched from the
        // adapter.
        assertEquals(i, pager.getCurrentItem());
        return ((TabPagerAdapter) pager.getAdapter()).fragmentAt(i).getView();
    }

    /** Press and release; the arrows act on the press. */
    static void press(View view) {
        // Raw touch events rather than performClick, so the press handler runs. The point (1, 1)
        // lies inside the button.
        EditingActivityTest.touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        EditingActivityTest.touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    /** A finger drags the bar's thumb to the fraction of its track; gives the new progress. */
    static int slide(View view, float fraction) {
        SeekBar bar = (SeekBar) view;
        // Thumb x for fraction f is paddingLeft + f * track. With width 220 and padding 10 on each
        // side, f = 0.9 gives 10 + 0.9 * 200 = 190.
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + fraction * track;
        // The finger goes down at the far end from the target, so the move that follows is a real
        // change of position.
        EditingActivityTest.touch(bar, MotionEvent.ACTION_DOWN, fraction > 0.5f ? 0 : bar.getWidth(), y);
        EditingActivityTest.touch(bar, MotionEvent.ACTION_MOVE, x, y);
        EditingActivityTest.touch(bar, MotionEvent.ACTION_UP, x, y);
        // Allows an error of one fiftieth of the range, for example 7.2 on a bar whose max is 360.
        assertEquals(fraction * bar.getMax(), bar.getProgress(), bar.getMax() / 50f);
        return bar.getProgress();
    }

    /** A tap on cell i of a 29-colour strip. */
    static void pickColour(View strip, int i) {
        // Centre of cell i when the strip is cut into 29 equal cells: on a 290 px strip, cell 7 is
        // at 7.5 * 10 = 75. Only an ACTION_UP is sent.
        float x = (i + 0.5f) * strip.getWidth() / 29;
        EditingActivityTest.touch(strip, MotionEvent.ACTION_UP, x, strip.getHeight() / 2f);
    }

    static boolean on(View page, int id) {
        // True when the toggle icon with this id is in its enabled state.
        return ((SwitchIconView) page.findViewById(id)).isIconEnabled();
    }

    @Test
    public void textTabsMoveEditFontCurveAlignmentColourAndShadowChangeTheSelectedText() throws Exception {
        EditingActivity editor = open("102", 4);
        // In template 102, sticker 2 is the title and sticker 3 the invitation text.
        TextSticker title = (TextSticker) card.getStickers().get(2), invite = (TextSticker) card.getStickers().get(3);
        // Kept from before the edits, so the checks below pass only if the panels change this same
        // Text_info in place.
        Text_info info = invite.getTextInfo();
        select(invite);
        MainEditFragment panel = editor.textPanel;
        assertTrue(panel.isVisible());
        assertFalse(editor.imagePanel.isVisible());

        View page = tab(panel, 0);
        PointF center = invite.getMappedCenterPoint();
        press(page.findViewById(R.id.btn_right));
        press(page.findViewById(R.id.btn_up));
        // Right adds step to x and up subtracts it from y, as screen y grows downward.
        assertEquals(center.x + step, invite.getMappedCenterPoint().x, 0.01);
        assertEquals(center.y - step, invite.getMappedCenterPoint().y, 0.01);
        page.findViewById(R.id.btn_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit dialog's text field is the first child of its custom frame and starts with the
        // sticker's current text.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("You are invited! #102", input.getText().toString());
        input.setText("Party at noon");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Party at noon", info.getText());

        // The font list marks the text's font ("default" is the first row); a row sets its font.
        page = tab(panel, 1);
        RecyclerView fonts = page.findViewById(R.id.font_recycler);
        int accent = editor.getColor(R.color.colorAccent);
        // The current font's row is marked by drawing its text in the accent colour. Row 3 is
        // DejaVuSerif.ttf.
        assertEquals(accent, ((TextView) fonts.findViewHolderForAdapterPosition(0).itemView).getCurrentTextColor());
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("DejaVuSerif.ttf", info.getFontName());
        // The title keeps its own typeface, so only the selected text changed.
        assertNotEquals(title.getTypeface(), invite.getTypeface());

        page = tab(panel, 2);
        SeekBar curve = page.findViewById(R.id.curveSeekBar);
        // 360 is the bar's zero curve. The curve equals progress minus 360, so a progress of 400
        // would mean a curve of 40.
        assertEquals(360, curve.getProgress());
        int bent = slide(curve, 0.9f);
        assertEquals(bent - 360, info.getCurve(), 0.01);
        // Opened on another text, the bar shows that text's curve (none), and back on this one, its own.
        select(title);
        assertEquals(360, curve.getProgress());
        select(invite);
        assertEquals(bent, curve.getProgress());

        // Alignment right, underline and strike on, as the template says; each icon changes one.
        page = tab(panel, 3);
        assertTrue(on(page, R.id.img_right_alignment) && on(page, R.id.btnUnderlineFont) && on(page, R.id.btnStrickFont));
        assertFalse(on(page, R.id.img_left_alignment) || on(page, R.id.btnBoldFont) || on(page, R.id.btnItalicFont));
        page.findViewById(R.id.img_left_alignment).performClick();
        page.findViewById(R.id.btnBoldFont).performClick();
        page.findViewById(R.id.btnItalicFont).performClick();
        page.findViewById(R.id.btnUnderlineFont).performClick();
        page.findViewById(R.id.btnStrickFont).performClick();
        // Left alignment is stored as 1. Bold and italic turned on read 1, and underline and
        // strike turned off read 0.
        assertEquals(1, info.getAlignment());
        assertEquals(1, info.getBold());
        assertEquals(1, info.getItalic());
        assertEquals(0, info.getUnderline());
        assertEquals(0, info.getStrike());
        // A second tap toggles bold back to 0 and leaves italic alone.
        page.findViewById(R.id.btnBoldFont).performClick();
        assertEquals(0, info.getBold());
        assertEquals(1, info.getItalic());

        page = tab(panel, 4);
        pickColour(page.findViewById(R.id.picker), 7);
        assertEquals(0xFFFFD700, info.getTextColor());

        page = tab(panel, 5);
        // Each plus adds 1 to the shadow size, here from 0 to 2.
        page.findViewById(R.id.btn_plus).performClick();
        page.findViewById(R.id.btn_plus).performClick();
        assertEquals(2, info.getShadowSize());

        page = tab(panel, 6);
        pickColour(page.findViewById(R.id.picker), 27);
        assertEquals(0xFFFF0033, info.getShadowColor());
        // Expanding swaps the colour strip for the shadow position controls.
        page.findViewById(R.id.img_shadow_controller_expand).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lv_text_shadow_contoller).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.shadow_color).getVisibility());
        // The snapshot is taken with nothing selected, then invite is selected again so the shadow
        // arrows act on it.
        card.setHandlingSticker(null);
        Bitmap before = card.createBitmap(card.getWidth(), card.getHeight());
        card.setHandlingSticker(invite);
        idle();
        press(page.findViewById(R.id.btn_down_shadow));
        press(page.findViewById(R.id.btn_right_shadow));
        // The two arrow presses shift the shadow, so the rendered card must differ from the
        // snapshot.
        assertFalse(before.sameAs(card.createBitmap(card.getWidth(), card.getHeight())));
        // The other text kept its own values.
        assertEquals("BIRTHDAY", title.getTextInfo().getText());
        // These values come from the template, since the edits above reached only invite.
        assertEquals(-1, title.getTextInfo().getTextColor());
        assertEquals(4, title.getTextInfo().getShadowSize());
    }

    @Test
    public void textTabsOpacityZoomRotationAndSpacingShowTheTextsValuesAndChangeThem() throws Exception {
        EditingActivity editor = open("102", 4);
        TextSticker title = (TextSticker) card.getStickers().get(2), invite = (TextSticker) card.getStickers().get(3);
        select(title);
        MainEditFragment panel = editor.textPanel;

        SeekBar opacity = tab(panel, 7).findViewById(R.id.shadow_seekbar);
        // The title's opacity from the template shows as 220, and minus takes off 1.
        assertEquals(220, opacity.getProgress());
        ((View) opacity.getParent()).findViewById(R.id.btn_minus).performClick();
        assertEquals(219, title.getOpacity());

        View page = tab(panel, 8);
        float scale = title.getCurrentScale();
        PointF center = title.getMappedCenterPoint();
        page.findViewById(R.id.btn_plus).performClick();
        // Plus scales by 1.05 about the sticker's centre, so the mapped centre stays put; minus
        // undoes it.
        assertEquals(scale * 1.05f, title.getCurrentScale(), 0.001);
        assertEquals(center.x, title.getMappedCenterPoint().x, 0.01);
        page.findViewById(R.id.btn_minus).performClick();
        assertEquals(scale, title.getCurrentScale(), 0.001);

        // The template turns the title by -8 degrees: the bar (0 to 360) shows 352.
        page = tab(panel, 9);
        SeekBar rotation = page.findViewById(R.id.rotation_seekbar);
        assertEquals(352, rotation.getProgress());
        // Each clockwise tap adds 1 degree, so -8 becomes -7.
        page.findViewById(R.id.btn_rotation_clock).performClick();
        assertEquals(-7, title.getCurrentAngle(), 0.01);
        select(invite);
        // Invite is not turned, so selecting it moves the bar to 0, and the taps that follow turn
        // only invite.
        assertEquals(0, rotation.getProgress());
        page.findViewById(R.id.btn_rotation_clock).performClick();
        assertEquals(1, invite.getCurrentAngle(), 0.01);
        assertEquals(-7, title.getCurrentAngle(), 0.01);
        // The anticlockwise tap brings invite back to 0 before the title and invite are selected
        // again.
        page.findViewById(R.id.btn_rotation_anticlock).performClick();
        select(title);
        select(invite);
        assertEquals(0, rotation.getProgress());
        page.findViewById(R.id.btn_rotation_clock).performClick();
        assertEquals(1, invite.getCurrentAngle(), 0.01);
        // Shown again on a bar already at the text's angle, the next step still turns it.
        select(invite);
        page.findViewById(R.id.btn_rotation_clock).performClick();
        assertEquals(2, invite.getCurrentAngle(), 0.01);

        SeekBar letters = tab(panel, 10).findViewById(R.id.linespacing_seekbar);
        // Letter spacing shows as 2, and the slid progress becomes the spacing value unchanged.
        assertEquals(2, letters.getProgress());
        assertEquals(slide(letters, 0.6f), invite.getTextInfo().getLetterSpacing(), 0.01);

        SeekBar lines = tab(panel, 11).findViewById(R.id.linespacing_seekbar);
        // Line spacing shows as 1, and again the progress is stored as the spacing.
        assertEquals(1, lines.getProgress());
        assertEquals(slide(lines, 0.8f), invite.getTextInfo().getLineSpacing(), 0.01);
        // The title was not selected while the spacing changed, so it stays at 0.
        assertEquals(0, title.getTextInfo().getLetterSpacing(), 0.01);
        // The opacity page, rebuilt by the pager, leaves the text now selected as it was.
        int alpha = invite.getOpacity();
        tab(panel, 7);
        assertEquals(alpha, invite.getOpacity());
    }

    @Test
    public void aTextAddedWithTextTakesAFontAndShowsItsShadow() throws Exception {
        EditingActivity editor = open(null, 0);
        // The TEXT menu button opens a dialog. Confirming its text adds a text sticker, which
        // becomes the selected one.
        EditingActivityTest.menuButton(editor, "TEXT").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("Happy Birthday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        TextSticker text = (TextSticker) card.getHandlingSticker();
        RecyclerView fonts = tab(editor.textPanel, 1).findViewById(R.id.font_recycler);
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("DejaVuSerif.ttf", text.getTextInfo().getFontName());

        Bitmap before = card.createBitmap(card.getWidth(), card.getHeight());
        // Halfway on the shadow bar gives the new text a shadow, seen as a change in the rendered
        // card.
        slide(tab(editor.textPanel, 5).findViewById(R.id.shadow_seekbar), 0.5f);
        assertFalse(before.sameAs(card.createBitmap(card.getWidth(), card.getHeight())));
    }

    @Test
    public void imageTabsMoveTurnZoomFadeTintAndMaskTheSelectedImage() throws Exception {
        EditingActivity editor = open("102", 4);
        DrawableSticker image = (DrawableSticker) card.getStickers().get(0);
        // A text is selected first, so the checks below show the panel switching from the text
        // panel to the image panel.
        select(card.getStickers().get(3));
        select(image);
        StickerEditFragment panel = editor.imagePanel;
        assertTrue(panel.isVisible());
        assertFalse(editor.textPanel.isVisible());

        View page = tab(panel, 1);
        PointF center = image.getMappedCenterPoint();
        press(page.findViewById(R.id.btn_left));
        press(page.findViewById(R.id.btn_down));
        // Left subtracts step from x and down adds it to y.
        assertEquals(center.x - step, image.getMappedCenterPoint().x, 0.01);
        assertEquals(center.y + step, image.getMappedCenterPoint().y, 0.01);

        page = tab(panel, 2);
        // The image's angle from the template reads 30, and anticlockwise takes 1 degree off.
        assertEquals(30, ((SeekBar) page.findViewById(R.id.rotation_seekbar)).getProgress());
        page.findViewById(R.id.btn_rotation_anticlock).performClick();
        assertEquals(29, image.getCurrentAngle(), 0.01);

        // Dragging the wheel to the left zooms in, one step per move.
        page = tab(panel, 3);
        View wheel = page.findViewById(R.id.scale_seekbar);
        float scale = image.getCurrentScale();
        EditingActivityTest.touch(wheel, MotionEvent.ACTION_DOWN, 100, 10);
        EditingActivityTest.touch(wheel, MotionEvent.ACTION_MOVE, 90, 10);
        EditingActivityTest.touch(wheel, MotionEvent.ACTION_MOVE, 80, 10);
        EditingActivityTest.touch(wheel, MotionEvent.ACTION_UP, 80, 10);
        // Two moves of 10 px each give two steps, so the scale ends at scale * 1.1025.
        assertEquals(scale * 1.05f * 1.05f, image.getCurrentScale(), 0.001);

        // Each image's opacity shows as it is selected, and the buttons change that image's.
        page = tab(panel, 4);
        // The image starts at 255. Each minus takes 1 off only the image now selected, so other
        // ends at 254 and image at 253.
        assertEquals(255, ((SeekBar) page.findViewById(R.id.shadow_seekbar)).getProgress());
        DrawableSticker other = (DrawableSticker) card.getStickers().get(1);
        select(other);
        page.findViewById(R.id.btn_minus).performClick();
        assertEquals(254, other.getOpacity());
        select(image);
        page.findViewById(R.id.btn_minus).performClick();
        page.findViewById(R.id.btn_minus).performClick();
        assertEquals(253, image.getOpacity());
        assertEquals(254, other.getOpacity());

        page = tab(panel, 5);
        pickColour(page.findViewById(R.id.picker), 7);
        // Tinting puts an SRC_IN colour filter in the picked colour on the drawable, and the
        // remove icon clears it.
        assertEquals(new PorterDuffColorFilter(0xFFFFD700, PorterDuff.Mode.SRC_IN), image.getDrawable().getColorFilter());
        page.findViewById(R.id.img_remove_color).performClick();
        assertNull(image.getDrawable().getColorFilter());

        // Masking: the panel's replace button asks the gallery for a photo to mask into this image
        // (the rest of the way through MaskImageAc is EditorPickersTest's).
        tab(panel, 0).findViewById(R.id.txt_replace).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
        // The sticker to mask into is kept in maskSticker while the gallery picker is open.
        assertSame(image, editor.maskSticker);
    }

    @Test
    public void overlayEffectLiesOverTheCardAtTheSlidersOpacityAndCancelClosesThePanel() throws Exception {
        EditingActivity editor = open("101", 3);
        // An image is selected first, to show that opening EFFECT clears the selection and hides
        // the image panel.
        select(card.getStickers().get(0));
        EditingActivityTest.menuButton(editor, "EFFECT").performClick();
        idle();
        assertNull(card.getHandlingSticker());
        assertFalse(editor.imagePanel.isVisible());
        View panel = editor.effectPanel.getView();
        SeekBar opacity = panel.findViewById(R.id.effect_seekbar_opacity);
        assertEquals(128, opacity.getProgress());

        // Snapshot of the card before any overlay is applied.
        Bitmap plain = card.createBitmap(card.getWidth(), card.getHeight());
        // The overlay list is the panel's second child. Row 2 sets a bitmap foreground on the card
        // at the bar's starting alpha of 128.
        RecyclerView overlays = (RecyclerView) ((ViewGroup) panel).getChildAt(1);
        assertEquals(5, overlays.getAdapter().getItemCount());
        overlays.findViewHolderForAdapterPosition(2).itemView.performClick();
        BitmapDrawable overlay = (BitmapDrawable) card.getForeground();
        assertEquals(0xFFE91E63, overlay.getBitmap().getPixel(0, 0));
        assertEquals(128, overlay.getAlpha());
        int alpha = slide(opacity, 0.25f);
        // The slider's progress is used directly as the foreground's alpha.
        assertEquals(alpha, card.getForeground().getAlpha());
        // The saved card carries the overlay over its stickers.
        assertFalse(plain.sameAs(card.createBitmap(card.getWidth(), card.getHeight())));

        panel.findViewById(R.id.img_cancel).performClick();
        idle();
        // Cancel clears effectPanel and detaches its view, but leaves the chosen overlay on the
        // card as the same drawable.
        assertNull(editor.effectPanel);
        assertNull(panel.getParent());
        assertTrue(card.getForeground() == overlay);
    }
}
