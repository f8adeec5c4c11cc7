/*
 * Checks how EditingActivity hands work to its pickers and takes their results back. BACKGROUND
 * opens BGImageActivity; the returned background replaces the card's, and a ratio extra also
 * reshapes the card. ART opens StickerImageActivity and adds the returned file as a selected
 * sticker. IMAGE needs an image sticker selected, then goes through the gallery and MaskImageAc
 * and swaps the masked file into that sticker's place. Results are fed back with receiveResult, so
 * the picker activities never run.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.BGImageActivity;
import com.zenretia.invitationcardmaker.activity.stickeractivity.StickerImageActivity;
import com.zenretia.invitationcardmaker.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorPickersTest {
    /**
     * Shares EditingActivityTest's file tree so expected widths come from the same files the
     * server serves.
     */
    static final String FILES = EditingActivityTest.FILES;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    static int backgroundWidth() throws Exception {
        // A picked background shows up as a BitmapDrawable once loaded, while a blank card starts
        // with a colour drawable.
        StubServer.idleUntil(() -> EditingActivity.stickerView.getBackground() instanceof BitmapDrawable);
        return ((BitmapDrawable) EditingActivity.stickerView.getBackground()).getBitmap().getWidth();
    }

    @Test
    public void backgroundPickedInBGImageActivityReplacesTheCardsBackgroundAndACropBringsItsRatio() throws Exception {
        // A blank square card with no stickers, so the picked background is the only change.
        EditingActivity editor = EditingActivityTest.open(new Intent().putExtra("ratio", "1:1")
                .putExtra("saveSize", "1080:1080").putExtra("hex", "#FFFFFF"), 0);
        EditingActivityTest.menuButton(editor, "BACKGROUND").performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(BGImageActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("background", StubServer.BASE + "adminpanel/uploads/backgrounds/b1_1.png"));
        // A URL result is loaded from the stub server; its width matching the file shows it was
        // not rescaled.
        assertEquals(BitmapFactory.decodeFile(FILES + "uploads/backgrounds/b1_1.png").getWidth(), backgroundWidth());

        // A cropped gallery image comes as a file with the crop's ratio, which the card takes.
        String cropped = new File(FILES + "uploads/backgrounds/b2_1.png").getAbsolutePath();
        EditingActivityTest.menuButton(editor, "BACKGROUND").performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("background", cropped).putExtra("ratio", "3:4"));
        StickerView view = EditingActivity.stickerView;
        // The card reshapes after layout, so the wait allows 8 units of slack between width*4 and
        // height*3, e.g. 810 x 1080 gives 3240 on both sides.
        StubServer.idleUntil(() -> Math.abs(view.getWidth() * 4 - view.getHeight() * 3) < 8);
        assertEquals(3 / 4f, view.getWidth() / (float) view.getHeight(), 0.01);
        assertEquals(BitmapFactory.decodeFile(cropped).getWidth(), backgroundWidth());
    }

    @Test
    public void stickerPickedInStickerImageActivityAppearsOnTheCard() throws Exception {
        EditingActivity editor = EditingActivityTest.open(EditingActivityTest.templateIntent("101"), 3);
        EditingActivityTest.menuButton(editor, "ART").performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(StickerImageActivity.class.getName(), picker.getComponent().getClassName());
        String path = new File(FILES + "uploads/poster_stickers/ps1.png").getAbsolutePath();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("sticker", path).putExtra("color", "colored"));
        StickerView view = EditingActivity.stickerView;
        // The picked file becomes a fourth sticker on top, at index 3, and is made the handling
        // sticker.
        assertEquals(4, view.getStickers().size());
        DrawableSticker sticker = (DrawableSticker) view.getStickers().get(3);
        assertEquals(path, sticker.getPath());
        assertSame(sticker, view.getHandlingSticker());
        // It is centred on the card at half the card's width with no rotation.
        EditingActivityTest.assertPlaced(sticker, 0.5f, 0.5f, 0.5f, 0);
    }

    @Test
    public void photoMaskedInMaskImageAcTakesTheSelectedImageStickersPlace() throws Exception {
        EditingActivity editor = EditingActivityTest.open(EditingActivityTest.templateIntent("101"), 3);
        StickerView view = EditingActivity.stickerView;
        // With no image sticker selected there is nothing to mask into.
        EditingActivityTest.menuButton(editor, "IMAGE").performClick();
        // With nothing selected, no picker starts and a toast asks for an image sticker first.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(editor.getString(R.string.select_image_sticker), ShadowToast.getTextOfLatestToast());

        DrawableSticker frame = (DrawableSticker) view.getStickers().get(0);
        float[] place = frame.getMappedCorners();
        // A down and up at the image's centre selects it, which IMAGE needs before it opens the
        // gallery.
        EditingActivityTest.touch(view, MotionEvent.ACTION_DOWN, frame.getMappedCenterPoint().x, frame.getMappedCenterPoint().y);
        EditingActivityTest.touch(view, MotionEvent.ACTION_UP, frame.getMappedCenterPoint().x, frame.getMappedCenterPoint().y);
        EditingActivityTest.menuButton(editor, "IMAGE").performClick();
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery returns poster 201's file as the chosen photo.
        Uri photo = Uri.fromFile(new File(FILES + "uploads/posters/201.png"));
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));

        // The gallery result goes on to MaskImageAc with the photo as data, plus the selected
        // sticker's path, width and height for the mask to fit.
        Intent mask = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MaskImageAc.class.getName(), mask.getComponent().getClassName());
        assertEquals(photo, mask.getData());
        assertEquals(frame.getPath(), mask.getStringExtra("str_image"));
        assertEquals(frame.getWidth(), mask.getIntExtra("width", 0));
        assertEquals(frame.getHeight(), mask.getIntExtra("height", 0));

        // MaskImageAc's output is copied in from poster 202 to the cache dir and returned as a
        // path in the str extra.
        File masked = new File(editor.getCacheDir(), "Photo_1.png");
        Files.copy(Paths.get(FILES + "uploads/posters/202.png"), masked.toPath());
        shadowOf(editor).receiveResult(mask, Activity.RESULT_OK, new Intent().putExtra("str", masked.getPath()));
        // The sticker is replaced rather than added: the count stays three, index 0 holds the new
        // file, and it stays selected.
        assertEquals(3, view.getStickers().size());
        DrawableSticker filled = (DrawableSticker) view.getStickers().get(0);
        assertEquals(masked.getPath(), filled.getPath());
        assertSame(filled, view.getHandlingSticker());
        float[] corners = filled.getMappedCorners();
        // The new sticker's corners match the old one's within half a pixel, so it takes the same
        // place.
        for (int i = 0; i < 8; i++) assertEquals(place[i], corners[i], 0.5);
    }
}
