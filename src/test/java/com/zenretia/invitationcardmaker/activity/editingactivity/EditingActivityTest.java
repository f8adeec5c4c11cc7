/*
 * Opens EditingActivity the ways the app does: from a server template, as a blank card of a chosen
 * ratio and colour, and from My designs by position. It checks the canvas ratio, the background,
 * and where each sticker lands as fractions of the StickerView's width and height. The editor's
 * StickerView is read through the static EditingActivity.stickerView, which the latest opened
 * editor sets. Saving is checked end to end: a PNG in the saved-posters folder, a USER row in
 * DesignDatabase, and a share intent for ShareImageActivity. The reopened design must keep its
 * layer order and corners.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.widget.CanvasView;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.shareactivity.ShareImageActivity;
import com.zenretia.invitationcardmaker.data.CardInfo;
import com.zenretia.invitationcardmaker.data.DesignDatabase;
import com.zenretia.invitationcardmaker.model.PosterCo;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    /**
     * Relative path to the stub server's file tree; tests read images from it directly, both to
     * compare sizes and to use as local sticker files.
     */
    static final String FILES = "stubs/server/files/adminpanel/";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** A template as the templates tab hands it on: full background URL, stickers downloaded. */
    static Intent templateIntent(String id) throws Exception {
        // posters.json is an object keyed by poster id; only the requested entry is taken.
        JsonObject poster = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data/posters.json"))))
                .getAsJsonObject().getAsJsonObject(id);
        poster.addProperty("back_image", StubServer.BASE + "adminpanel/" + poster.get("back_image").getAsString());
        // Each st_image is rewritten to an absolute file path under FILES, so the editor opens it
        // from disk.
        for (JsonElement sticker : poster.getAsJsonArray("sticker_info")) {
            JsonObject info = sticker.getAsJsonObject();
            info.addProperty("st_image", new File(FILES + info.get("st_image").getAsString()).getAbsolutePath());
        }
        PosterCo template = new Gson().fromJson(poster, PosterCo.class);
        ArrayList<PosterCo> templates = new ArrayList<>();
        templates.add(template);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The template travels three ways: the whole PosterCo in a one-item list, plus its text
        // and sticker lists as separate extras.
        intent.putParcelableArrayListExtra("template", templates);
        intent.putParcelableArrayListExtra("text", template.getText_info());
        intent.putParcelableArrayListExtra("sticker", template.getSticker_info());
        intent.putExtra("profile", "UndoBackground");
        intent.putExtra("cat_id", 1);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("sizeposition", 0);
        intent.putExtra("Temp_Type", "MY_TEMP");
        return intent;
    }

    static EditingActivity open(Intent intent, int stickers) throws Exception {
        EditingActivity activity = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        // Stickers and background load after setup, so the wait ends only once the count matches
        // and a background is set; the count is images plus texts.
        StubServer.idleUntil(() -> EditingActivity.stickerView.getStickers().size() == stickers
                && EditingActivity.stickerView.getBackground() != null);
        assertEquals(stickers, EditingActivity.stickerView.getStickers().size());
        return activity;
    }

    static void assertPlaced(Sticker sticker, float x, float y, float width, float angle) {
        StickerView view = EditingActivity.stickerView;
        PointF center = sticker.getMappedCenterPoint();
        // Positions and the scaled width are fractions of the view's size, e.g. x 0.5 on a 540 px
        // wide view means a centre at 270; 1.5 px of slack absorbs rounding.
        assertEquals(x * view.getWidth(), center.x, 1.5);
        assertEquals(y * view.getHeight(), center.y, 1.5);
        assertEquals(width * view.getWidth(), sticker.getWidth() * sticker.getCurrentScale(), 1.5);
        assertEquals(angle, sticker.getCurrentAngle(), 0.1);
    }

    static void touch(View view, int action, float x, float y) {
        // A single-pointer event in view coordinates, dispatched so the view's full touch handling
        // runs as for a finger.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Finds a menu bar entry by its visible label and fails with the label as the message when
     * none matches.
     */
    static View menuButton(EditingActivity activity, String name) {
        ViewGroup bar = activity.findViewById(R.id.menu_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(name)) return bar.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void templateOpensWithItsRatioBackgroundTextsAndImagesPlacedAsItSays() throws Exception {
        open(templateIntent("102"), 4);
        StickerView view = EditingActivity.stickerView;
        // Template 102 is portrait 9:16 and opens with four stickers: two images, then two texts.
        assertEquals(9 / 16f, view.getWidth() / (float) view.getHeight(), 0.01);
        List<Sticker> stickers = view.getStickers();
        // Images first (under the texts), each fitted into its box: ps3 0.24 x 0.24 at (0.38, 0.36), 30 degrees.
        assertTrue(stickers.get(0) instanceof DrawableSticker && stickers.get(1) instanceof DrawableSticker);
        // The box's top-left (0.38, 0.36) plus half its 0.24 size puts the centre at (0.5, 0.48).
        assertPlaced(stickers.get(0), 0.5f, 0.48f, 0.24f, 30);
        assertPlaced(stickers.get(2), 0.5f, 0.21f, 0.8f, -8);
        assertPlaced(stickers.get(3), 0.5f, 0.68f, 0.7f, 0);
        assertEquals("BIRTHDAY", stickers.get(2).getTextInfo().getText());
        // The text keeps the opacity 220 given by the template.
        assertEquals(220, ((TextSticker) stickers.get(2)).getOpacity());
        // The background bitmap has the poster file's own width, so it was not rescaled on load.
        assertEquals(((BitmapDrawable) view.getBackground()).getBitmap().getWidth(),
                android.graphics.BitmapFactory.decodeFile(FILES + "uploads/posters/102.png").getWidth());
    }

    @Test
    public void blankCardOpensWithTheChosenRatioAndColour() throws Exception {
        // ratio sets the canvas shape and saveSize the pixel size written on save; 2050:780 is
        // 205:78 scaled by ten.
        Intent intent = new Intent().putExtra("ratio", "205:78").putExtra("saveSize", "2050:780")
                .putExtra("loadUserFrame", true).putExtra("profile", "").putExtra("hex", "#FFFFFF");
        EditingActivity editor = open(intent, 0);
        StickerView view = EditingActivity.stickerView;
        assertEquals(205 / 78f, view.getWidth() / (float) view.getHeight(), 0.02);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) view.getBackground()).getColor());

        // Saved, reopened from My designs and saved again, it keeps the chosen size.
        menuButton(editor, "SAVE").performClick();
        // Position 0 in My designs is the design just saved; saving it again must still write 2050
        // x 780.
        EditingActivity reopened = open(new Intent().putExtra("position", 0), 0);
        menuButton(reopened, "SAVE").performClick();
        // The share intent started after saving carries the written file as its data URI.
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(shadowOf(reopened).getNextStartedActivity().getData().getPath());
        assertEquals(2050, saved.getWidth());
        assertEquals(780, saved.getHeight());
    }

    @Test
    public void aCanvasInflatedWithARatioTakesIt() {
        // A CanvasView built from XML attributes takes its poster ratio from dimensionRatio.
        CanvasView canvas = new CanvasView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.dimensionRatio, "16:9").build());
        assertEquals("16:9", canvas.getPosterRatio().getRatioText());
    }

    @Test
    public void savingWritesTheCardAndADesignThatReopensAsSavedAndSharesIt() throws Exception {
        // Template 101 opens with three stickers, an image at index 0 followed by texts.
        EditingActivity editor = open(templateIntent("101"), 3);
        StickerView view = EditingActivity.stickerView;
        Sticker image = view.getStickers().get(0);
        PointF from = image.getMappedCenterPoint();
        // A drag moves the sticker under the finger.
        touch(view, MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(view, MotionEvent.ACTION_MOVE, from.x + 20, from.y + 30);
        touch(view, MotionEvent.ACTION_UP, from.x + 20, from.y + 30);
        // The sticker's centre follows the drag's 20 px in x.
        assertEquals(from.x + 20, image.getMappedCenterPoint().x, 0.01);
        // The image is raised over the texts.
        view.sendToLayer(0, 2);
        List<float[]> saved = new ArrayList<>();
        // Corners are recorded after the drag and the reorder so the reopened design can be
        // compared point by point.
        for (Sticker sticker : view.getStickers()) saved.add(sticker.getMappedCorners());

        menuButton(editor, "SAVE").performClick();
        // Exactly one non-empty file is saved, and its path is the image of the single USER
        // design.
        File[] files = StorageUtils.getSavedPostersDir(editor).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        DesignDatabase database = DesignDatabase.getInstance(editor);
        List<CardInfo> designs = database.getDesigns("USER");
        database.close();
        assertEquals(1, designs.size());
        assertEquals(files[0].getPath(), designs.get(0).getImage());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(files[0]), share.getData());

        // The my-designs tab opens it by position.
        open(new Intent().putExtra("position", 0).putExtra("loadUserFrame", false).putExtra("Temp_Type", "MY_TEMP"), 3);
        view = EditingActivity.stickerView;
        assertTrue(view.getStickers().get(2) instanceof DrawableSticker);
        assertEquals("BIRTHDAY", view.getStickers().get(0).getTextInfo().getText());
        for (int i = 0; i < 3; i++) {
            float[] corners = view.getStickers().get(i).getMappedCorners();
            // All eight corner values, x and y for four corners, must match within half a pixel.
            for (int j = 0; j < 8; j++) assertEquals(saved.get(i)[j], corners[j], 0.5);
        }
    }
}
