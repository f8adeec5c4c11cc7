/*
 * Runs the card editor. It reads what to show from the launching intent and sets the CanvasView's
 * ratio. Once the view has a size, it places each stored text and image as a sticker whose place
 * and size are fractions of the card. The StickerView is shared through a static field, and
 * selection changes arrive in onStickerSelected, which shows the matching text or image panel.
 * Each panel callback applies its change to the selected sticker through changeSticker or
 * changeText and then redraws. Saving renders a PNG and stores the layout JSON using the same
 * fractions.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ratio.AspectRatio;
import com.xiaopo.flying.sticker.widget.CanvasView;
import com.zenretia.invitationcardmaker.EditorMenu;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.BaseActivity;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.BGImageActivity;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.AlignmentFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.CurveFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.EditButtonsFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.LetterSpacingFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.LineSpacingFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.MainEditFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.OpacityFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.StickerOpacityFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.ReplaceTextFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.RotationFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.ShadowFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.StickerEditFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.StickerEditButtonsFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.StickerListFragment;
import com.zenretia.invitationcardmaker.activity.editingactivity.panels.ZoomFragment;
import com.zenretia.invitationcardmaker.activity.shareactivity.ShareImageActivity;
import com.zenretia.invitationcardmaker.activity.stickeractivity.StickerImageActivity;
import com.zenretia.invitationcardmaker.data.CardInfo;
import com.zenretia.invitationcardmaker.data.DesignDatabase;
import com.zenretia.invitationcardmaker.listener.OnStickerColorChanged;
import com.zenretia.invitationcardmaker.listener.OnFontLoaded;
import com.zenretia.invitationcardmaker.listener.OnTextColorChanged;
import com.zenretia.invitationcardmaker.listener.OverlayListener;
import com.zenretia.invitationcardmaker.listener.ShadowColorListener;
import com.zenretia.invitationcardmaker.model.PosterCo;
import com.zenretia.invitationcardmaker.model.Sticker_info;
import com.zenretia.invitationcardmaker.model.Text_info;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.StorageUtils;
import com.zenretia.invitationcardmaker.utility.WindowInsetsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The card editor. It is opened on a template ("template", "text", "sticker"), a blank card
 * ("ratio", "saveSize", "hex") or a saved design ("position" in the "USER" designs), shows the
 * card on a CanvasView at its ratio and places the card's texts and images as stickers, as
 * fractions of the card's size. Selecting a sticker opens its panel (text or image), whose
 * changes come back here through the panels' listeners and go to the selected sticker.
 */
public class EditingActivity extends BaseActivity implements CanvasView.PosterUpdateListener, StickerView.OnStickerSelected,
        MainEditFragment.OnMainEditListener, StickerEditFragment.OnStickerEditListener, EditButtonsFragment.ControlListener,
        StickerEditButtonsFragment.StickerEditListener, ReplaceTextFragment.ReplaceTextListener, OnFontLoaded,
        CurveFragment.CurveListener, AlignmentFragment.AlignmentListener, OnTextColorChanged, ShadowFragment.ShadowListener,
        ShadowColorListener, StickerOpacityFragment.OpacityListener, ZoomFragment.ZoomListener, RotationFragment.RotationListener,
        LetterSpacingFragment.OnLetterSpacingListener, LineSpacingFragment.OnLineSpacingListener, OnStickerColorChanged,
        OverlayListener {
    /** The card's stickers and the layers panel, for the panels. */
    public static StickerView stickerView;
    public static View layerListPanel;
    /**
     * Request codes that tell onActivityResult which screen is answering.
     */
    static final int REQ_BACKGROUND = 4101, REQ_GALLERY = 4102, REQ_MASK = 4103, REQ_STICKER = 4104;

    CanvasView canvasView;
    StickerListFragment layersFragment;
    /**
     * ratio is "w:h", which showRatio and saveCard split. saveSize, when not null, is the saved
     * PNG's "width:height" in pixels. colorHex and backImage describe the card's background.
     */
    String ratio, saveSize, colorHex, backImage;
    /** Row id of the design this card was opened from or last saved as; 0 for none. */
    int designId;
    /** The image sticker a photo is being masked into. */
    DrawableSticker maskSticker;
    /** Texts and images still to be placed once the card has its size. */
    ArrayList<Text_info> texts = new ArrayList<>();
    /**
     * Filled by readCard and emptied by placeStickers once every item has become a sticker.
     */
    ArrayList<Sticker_info> images = new ArrayList<>();
    /** A saved design's layer order, bottom first: 'i' an image, 't' a text; null places images first. */
    String order;
    /**
     * Each panel is created on first use and is later shown or hidden, never replaced.
     */
    MainEditFragment textPanel;
    StickerEditFragment imagePanel;
    OpacityFragment effectPanel;
    /** The overlay effect's opacity, 0 to 255. */
    int overlayOpacity = 128;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        WindowInsetsUtils.applyInsets(findViewById(R.id.root_layout));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        WindowInsetsUtils.setActionBarTitle(getSupportActionBar(), "Editor");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppConfig.styleToolbar(toolbar, this);

        canvasView = findViewById(R.id.canvas_view);
        stickerView = canvasView.getStickerView();
        stickerView.setOnStickerSelected(this);
        layerListPanel = findViewById(R.id.layer_list_panel);
        layersFragment = (StickerListFragment) getSupportFragmentManager().findFragmentById(R.id.layers_fragment);
        LinearLayout menuBar = findViewById(R.id.menu_bar);
        // One button for each editor menu entry except NONE, labelled with the entry's name; each
        // click goes to onMenuSelected.
        for (EditorMenu item : EditorMenu.values()) {
            if (item == EditorMenu.NONE) continue;
            Button button = new Button(this, null, R.attr.borderlessButtonStyle);
            button.setText(item.name());
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(v -> onMenuSelected(item));
            menuBar.addView(button);
        }

        // readCard fills texts, images and ratio before the listener is registered and the ratio
        // is applied.
        readCard(getIntent());
        canvasView.setPosterUpdateListener(this);
        showRatio();
        // The colour is set first. A background image, once loaded, replaces it through
        // setBackground.
        if (colorHex != null) stickerView.setBackgroundColor(Color.parseColor(colorHex));
        if (backImage != null) setBackgroundImage(backImage);
    }

    private void readCard(Intent intent) {
        // Three sources, tried in this order: a saved design, a template, then a blank card.
        if (intent.hasExtra("position")) {
            DesignDatabase database = DesignDatabase.getInstance(this);
            // position indexes the list of "USER" designs and is not the row id; the row id is
            // read from the card.
            CardInfo card = database.getDesigns("USER").get(intent.getIntExtra("position", 0));
            Gson gson = new Gson();
            // The layout is parsed once into a JsonObject, so that both PosterCo and the extra
            // saveSize and order keys can be read from it.
            JsonObject layout = gson.fromJson(database.getLayout(card.getIndex()), JsonObject.class);
            PosterCo design = gson.fromJson(layout, PosterCo.class);
            database.close();
            designId = card.getIndex();
            colorHex = card.getColorHex();
            backImage = card.getBackgroundUrl();
            ratio = design.getRatio();
            // A missing key gives null, which means the default save size or the images-first
            // order later on.
            saveSize = gson.fromJson(layout.get("saveSize"), String.class);
            order = gson.fromJson(layout.get("order"), String.class);
            texts = design.getText_info();
            images = design.getSticker_info();
        } else if (intent.hasExtra("template")) {
            // Only the first template in the list is used.
            PosterCo poster = intent.<PosterCo>getParcelableArrayListExtra("template").get(0);
            ratio = poster.getRatio();
            backImage = poster.getBack_image();
            texts = intent.getParcelableArrayListExtra("text");
            images = intent.getParcelableArrayListExtra("sticker");
        } else {
            // A blank card has no stickers, so texts and images stay empty.
            ratio = intent.getStringExtra("ratio");
            saveSize = intent.getStringExtra("saveSize");
            colorHex = intent.getStringExtra("hex");
        }
    }

    private void showRatio() {
        // For example, "4:5" becomes an AspectRatio of 4 by 5; both parts must be integers.
        String[] r = ratio.split(":");
        canvasView.setPosterRatio(new AspectRatio(Integer.parseInt(r[0]), Integer.parseInt(r[1])));
        canvasView.invalidate();
    }

    /** A URL or a file path. */
    private void setBackgroundImage(String image) {
        // Glide loads a URL or a file path alike and delivers the bitmap on the main thread, where
        // it replaces the StickerView's background.
        Glide.with(this).asBitmap().load(image).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                stickerView.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            // Empty: the background stays as it is when the target is cleared.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** CanvasView has applied the card's ratio: the stickers are placed after the next layout. */
    @Override
    public void onPosterUpdated() {
        // Deferred with post so that placeStickers reads the StickerView's size on a later pass of
        // the main thread.
        stickerView.post(this::placeStickers);
    }

    private void placeStickers() {
        int width = stickerView.getWidth(), height = stickerView.getHeight();
        // The view has no size yet, so nothing is placed and texts and images are kept for a later
        // call.
        if (width == 0) return;
        int image = 0, text = 0, count = images.size() + texts.size();
        for (int i = 0; i < count; i++) {
            // Without an order, every image goes first, then every text. With an order such as
            // "iti", the stickers are an image, a text, then an image. order needs one letter per
            // item.
            if (order == null ? image < images.size() : order.charAt(i) == 'i') {
                Sticker_info info = images.get(image++);
                // Each fraction times the card size gives pixels. For example, a posX of 0.25 on a
                // card 800 px wide is a left edge at 200 px.
                addImage(info.getSt_image(), info.getPosX() * width, info.getPosY() * height,
                        info.getWidth() * width, info.getHeight() * height, info.getRotation());
            } else {
                Text_info info = texts.get(text++);
                // The box size in pixels is the text sticker's own size, so it is placed at scale
                // 1.
                place(new TextSticker(this, info, Math.round(info.getWidth() * width), Math.round(info.getHeight() * height)),
                        info.getPosX() * width, info.getPosY() * height, 1, info.getRotation());
            }
        }
        // Cleared so that a later onPosterUpdated does not place the same stickers twice.
        images.clear();
        texts.clear();
        // addSticker selected each new sticker in turn; clearing the selection opens the card with
        // no panel showing.
        stickerView.setHandlingSticker(null);
    }

    /** The image file fitted into the box, centred. */
    private void addImage(String path, float left, float top, float width, float height, float rotation) {
        Drawable drawable = Drawable.createFromPath(path);
        if (drawable == null) return;
        DrawableSticker sticker = new DrawableSticker(drawable, path);
        // Fits the image inside the box and keeps its proportions. For example, a 400x200 image in
        // a 100x100 box scales by 0.25 to 100x50 and is placed 25 px down, so it sits centred.
        float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight());
        place(sticker, left + (width - sticker.getWidth() * scale) / 2, top + (height - sticker.getHeight() * scale) / 2, scale, rotation);
    }

    private void place(Sticker sticker, float left, float top, float scale, float rotation) {
        Matrix matrix = sticker.getMatrix();
        // The order matters. The matrix scales at the origin, then turns about the scaled
        // sticker's own centre, then moves the unturned box's top left to (left, top). As a
        // result, turning does not shift the box.
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation, sticker.getWidth() * scale / 2, sticker.getHeight() * scale / 2);
        matrix.postTranslate(left, top);
        stickerView.addSticker(sticker);
    }

    private void onMenuSelected(EditorMenu item) {
        switch (item) {
            case BACKGROUND:
                startActivityForResult(new Intent(this, BGImageActivity.class), REQ_BACKGROUND);
                break;
            case ART:
                startActivityForResult(new Intent(this, StickerImageActivity.class), REQ_STICKER);
                break;
            case IMAGE:
                pickPhotoToMask();
                break;
            case TEXT:
                showTextDialog(null);
                break;
            case EFFECT:
                // Clearing the selection hides the sticker panels, which share panel_container
                // with the effect panel.
                stickerView.setHandlingSticker(null);
                // At most one effect panel exists; onOverlayClosed removes it and clears the
                // field.
                if (effectPanel == null) {
                    effectPanel = OpacityFragment.newInstance(overlayOpacity);
                    getSupportFragmentManager().beginTransaction().add(R.id.panel_container, effectPanel).commitAllowingStateLoss();
                }
                break;
            case SAVE:
                saveCard();
                break;
        }
    }

    /** A photo from the gallery is masked into the selected image sticker's shape (MaskImageAc). */
    private void pickPhotoToMask() {
        // Masking needs a selected image sticker, because its file and size become the mask.
        if (!(stickerView.getHandlingSticker() instanceof DrawableSticker)) {
            Toast.makeText(this, R.string.select_image_sticker, Toast.LENGTH_SHORT).show();
            return;
        }
        maskSticker = (DrawableSticker) stickerView.getHandlingSticker();
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_GALLERY);
    }

    /**
     * A background from BGImageActivity ("background"; a cropped one brings its "ratio", which the
     * card takes), a sticker from StickerImageActivity ("sticker", added in the middle of the card,
     * half its width), a photo to mask, or MaskImageAc's masked photo ("str"), which takes the mask
     * sticker's place and size.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen changes nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQ_BACKGROUND) {
            backImage = data.getStringExtra("background");
            // A cropped gallery image brings its crop ratio, and the card takes that shape.
            // saveSize is dropped so that the saved size follows the new ratio.
            if (data.hasExtra("ratio")) {
                ratio = data.getStringExtra("ratio");
                saveSize = null;
                showRatio();
            }
            setBackgroundImage(backImage);
        } else if (requestCode == REQ_STICKER) {
            float width = stickerView.getWidth(), height = stickerView.getHeight();
            // A square box half the card's width, centred. For example, on an 800x1000 card it is
            // 400 px on a side with its top left at (200, 300).
            addImage(data.getStringExtra("sticker"), width / 4, height / 2 - width / 4, width / 2, width / 2, 0);
        } else if (requestCode == REQ_GALLERY) {
            // Sends the gallery photo, the mask sticker's image path and the mask sticker's
            // intrinsic size to MaskImageAc.
            Intent intent = new Intent(this, MaskImageAc.class).setData(data.getData());
            intent.putExtra("str_image", maskSticker.getPath());
            intent.putExtra("width", maskSticker.getWidth());
            intent.putExtra("height", maskSticker.getHeight());
            startActivityForResult(intent, REQ_MASK);
        } else if (requestCode == REQ_MASK) {
            String path = data.getStringExtra("str");
            DrawableSticker sticker = new DrawableSticker(Drawable.createFromPath(path), path);
            // Scales the new image to the mask sticker's intrinsic size (for example, a 400x400
            // result over a 200x200 mask gives 0.5), then applies the mask sticker's matrix. The
            // result lands where the mask sticker was, at the same size and turn.
            sticker.getMatrix().setScale(maskSticker.getWidth() / (float) sticker.getWidth(), maskSticker.getHeight() / (float) sticker.getHeight());
            sticker.getMatrix().postConcat(maskSticker.getMatrix());
            // Set at the same index, so the sticker keeps its layer. The list is changed directly,
            // so the redraw comes from setHandlingSticker.
            stickerView.getStickers().set(stickerView.getStickers().indexOf(maskSticker), sticker);
            stickerView.setHandlingSticker(sticker);
        }
    }

    /** Asks for a text and adds it in black across the middle of the card, or puts it in the edited text. */
    private void showTextDialog(TextSticker edited) {
        EditText input = new EditText(this);
        // Editing starts from the current text.
        if (edited != null) input.setText(edited.getTextInfo().getText());
        new AlertDialog.Builder(this).setTitle(R.string.add_text).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (edited != null) {
                        // The TextSticker reads its Text_info on every draw, so setting the text
                        // and redrawing is enough; the box keeps its size.
                        edited.getTextInfo().setText(input.getText().toString());
                        stickerView.invalidate();
                        return;
                    }
                    // A new text in black with a black shadow and the "default" (system) font;
                    // every other field keeps Text_info's defaults.
                    Text_info info = new Text_info();
                    info.setText(input.getText().toString());
                    info.setTextColor(Color.BLACK);
                    info.setFontName("default");
                    info.setShadowColor(Color.BLACK);
                    int width = stickerView.getWidth(), height = stickerView.getHeight();
                    // A box 4/5 of the card wide and 3/20 tall, centred both ways. For example, on
                    // an 800x1000 card the box is 640x150 at (80, 425).
                    place(new TextSticker(this, info, width * 4 / 5, height * 3 / 20), width / 10f, height * 17 / 40f, 1, 0);
                })
                .setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
                .show();
    }

    /**
     * Writes the card as a PNG into the saved-posters folder (at saveSize, else 1080 px wide),
     * records it as a "USER" design and opens the share screen on it.
     */
    private void saveCard() {
        String[] r = ratio.split(":");
        // By default the width is 1080 px and the height comes from the ratio. The multiplication
        // comes before the integer division, so "3:4" gives 1080x1440.
        int width = 1080, height = 1080 * Integer.parseInt(r[1]) / Integer.parseInt(r[0]);
        if (saveSize != null) {
            // A saveSize, when present, takes the place of the ratio-based size.
            String[] size = saveSize.split(":");
            width = Integer.parseInt(size[0]);
            height = Integer.parseInt(size[1]);
        }
        // A time-stamped name, so each save writes a new file.
        File file = new File(StorageUtils.getSavedPostersDir(this), "Poster_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Drawn at the output size without the selection frame; PNG output ignores the quality
            // value.
            stickerView.createBitmap(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        CardInfo card = new CardInfo();
        // Passes the current row id (0 for a card not yet saved). designId then takes the id that
        // saveDesign returns, and the next save of this card passes that id again.
        card.setIndex(designId);
        card.setImage(file.getPath());
        card.setThumbnail(file.getPath());
        card.setBackgroundUrl(backImage);
        card.setColorHex(colorHex);
        DesignDatabase database = DesignDatabase.getInstance(this);
        designId = database.saveDesign(card, "USER", layoutJson());
        database.close();
        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.setData(Uri.fromFile(file));
        intent.putExtra("way", "Poster");
        startActivity(intent);
    }

    /**
     * The card as a template's JSON: its ratio and every sticker's place as fractions of the card,
     * with its save size and layer order.
     */
    private String layoutJson() {
        Gson gson = new Gson();
        JsonObject layout = new JsonObject();
        JsonArray textArray = new JsonArray(), imageArray = new JsonArray();
        // The card's size in view pixels, the unit the fractions are taken against.
        float width = stickerView.getWidth(), height = stickerView.getHeight();
        StringBuilder order = new StringBuilder();
        layout.addProperty("ratio", ratio);
        layout.addProperty("saveSize", saveSize);
        for (Sticker sticker : stickerView.getStickers()) {
            JsonObject item;
            if (sticker instanceof TextSticker) {
                // The whole Text_info is serialised, so the style fields are kept. The place, size
                // and rotation are then written under pos_x, pos_y, width, height and rotation.
                item = gson.toJsonTree(sticker.getTextInfo()).getAsJsonObject();
                textArray.add(item);
                // One letter per sticker, in list order (bottom first), which is what
                // placeStickers reads back.
                order.append('t');
            } else {
                item = new JsonObject();
                item.addProperty("st_image", ((DrawableSticker) sticker).getPath());
                imageArray.add(item);
                order.append('i');
            }
            // The length of the matrix's x axis, which holds whatever the rotation.
            float scale = sticker.getCurrentScale();
            PointF center = sticker.getMappedCenterPoint();
            // The centre minus half the scaled size gives the unturned top left, matching how
            // place built the matrix. For example, a centre at (400, 300) with a 200x100 sticker
            // at scale 2 gives a top left of (200, 200).
            item.addProperty("pos_x", (center.x - sticker.getWidth() * scale / 2) / width);
            item.addProperty("pos_y", (center.y - sticker.getHeight() * scale / 2) / height);
            item.addProperty("width", sticker.getWidth() * scale / width);
            item.addProperty("height", sticker.getHeight() * scale / height);
            // Degrees from the matrix, which place applies again as the rotation when the design
            // is reopened.
            item.addProperty("rotation", sticker.getCurrentAngle());
        }
        layout.add("text_info", textArray);
        layout.add("sticker_info", imageArray);
        layout.addProperty("order", order.toString());
        return layout.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editing_menu, menu);
        return true;
    }

    /** The layers action slides the layers panel in with the current stickers. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_layers) return super.onOptionsItemSelected(item);
        // The list is reloaded each time the panel opens, so it shows the current stickers.
        layersFragment.loadStickers();
        layerListPanel.setVisibility(View.VISIBLE);
        // Starts one panel width off to the left and slides in over 200 ms.
        layerListPanel.setTranslationX(-layerListPanel.getLayoutParams().width);
        layerListPanel.animate().translationX(0).setDuration(200).start();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaves without saving.
        finish();
        return true;
    }

    /** The selected sticker's panel (text or image) shows, with its values; neither when none is selected. */
    @Override
    public void onStickerSelected(Sticker sticker) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (sticker instanceof TextSticker) {
            // The panel is added once, inside this transaction. Later selections only update it
            // and show it.
            if (textPanel == null) transaction.add(R.id.panel_container, textPanel = MainEditFragment.newInstance(0));
            textPanel.updateSticker(sticker);
        } else if (sticker instanceof DrawableSticker) {
            if (imagePanel == null) transaction.add(R.id.panel_container, imagePanel = StickerEditFragment.newInstance(0));
            imagePanel.updateSticker(sticker);
        }
        // Selecting a sticker closes the effect panel; the overlay stays on the card.
        if (sticker != null && effectPanel != null) onOverlayClosed();
        // The panel for the sticker's type is shown and the other is hidden; with null, both are
        // hidden.
        showPanel(transaction, textPanel, sticker instanceof TextSticker);
        showPanel(transaction, imagePanel, sticker instanceof DrawableSticker);
        // commitAllowingStateLoss lets a selection change that arrives after state is saved go
        // through without throwing.
        transaction.commitAllowingStateLoss();
    }

    private static void showPanel(FragmentTransaction transaction, Fragment panel, boolean shown) {
        // A panel not yet created is skipped.
        if (panel != null && shown) transaction.show(panel);
        if (panel != null && !shown) transaction.hide(panel);
    }

    private interface StickerChange {
        void apply(Sticker sticker);
    }

    private interface TextChange {
        void apply(TextSticker sticker, Text_info info);
    }

    /** A panel's change goes to the selected sticker, which is then drawn again. */
    private void changeSticker(StickerChange change) {
        Sticker sticker = stickerView.getHandlingSticker();
        // With nothing selected, the change is dropped.
        if (sticker == null) return;
        change.apply(sticker);
        stickerView.invalidate();
    }

    private void changeText(TextChange change) {
        changeSticker(sticker -> {
            // Text-only changes pass over image stickers.
            if (sticker instanceof TextSticker) change.apply((TextSticker) sticker, sticker.getTextInfo());
        });
    }

    /** 1 edits the text; 7, 8, 9 and 10 move the sticker right, left, up and down. */
    @Override
    public void onMoveCommand(int code) {
        // Each step is 2 density-independent pixels.
        float step = 2 * getResources().getDisplayMetrics().density;
        // Code 1 opens the text dialog on a text sticker only. Codes 7 and 8 move right and left,
        // 10 and 9 move down and up, and any other code moves nothing. postTranslate moves in view
        // space, whatever the sticker's turn.
        if (code == 1) changeText((sticker, info) -> showTextDialog(sticker));
        else changeSticker(sticker -> sticker.getMatrix().postTranslate(code == 7 ? step : code == 8 ? -step : 0, code == 10 ? step : code == 9 ? -step : 0));
    }

    @Override
    public void onReplaceClicked() {
        // Replacing an image runs the same masking flow on the selected image sticker.
        pickPhotoToMask();
    }

    @Override
    public void onFontLoaded(String fontName, Typeface typeface) {
        changeText((sticker, info) -> {
            // The font name goes into Text_info for saving; the typeface is what the sticker draws
            // with.
            info.setFontName(fontName);
            sticker.setTypeface(typeface);
        });
    }

    @Override
    public void onCurveChanged(float curve) {
        changeText((sticker, info) -> info.setCurve(curve));
    }

    @Override
    public void onAlignmentChanged(int alignment) {
        changeText((sticker, info) -> info.setAlignment(alignment));
    }

    /** 0 normal, 1 bold, 2 italic, 3 both. */
    @Override
    public void onFontStyleChanged(int style) {
        changeText((sticker, info) -> {
            // Bold is the low bit and italic the high bit: style 3 gives 1 and 1, and style 2
            // gives 0 and 1.
            info.setBold(style % 2);
            info.setItalic(style / 2);
        });
    }

    @Override
    public void onUnderlineChanged(int underline) {
        changeText((sticker, info) -> info.setUnderline(underline));
    }

    @Override
    public void onStrikeChanged(int strike) {
        changeText((sticker, info) -> info.setStrike(strike));
    }

    /** The text's colour. */
    @Override
    public void onTextColorChanged(int color) {
        changeText((sticker, info) -> info.setTextColor(color));
    }

    @Override
    public void onShadowChanged(int size) {
        changeText((sticker, info) -> info.setShadowSize(size));
    }

    /** The shadow's colour. */
    @Override
    public void onShadowColorChanged(int color) {
        changeText((sticker, info) -> info.setShadowColor(color));
    }

    /** Moves the shadow one step: 0 right, 1 left, 2 down, 3 up. */
    @Override
    public void onShadowMoved(int direction) {
        // Two of the sticker's own pixels per step. The offset is kept on the TextSticker rather
        // than in its Text_info.
        changeText((sticker, info) -> sticker.moveShadow(direction == 0 ? 2 : direction == 1 ? -2 : 0, direction == 2 ? 2 : direction == 3 ? -2 : 0));
    }

    @Override
    public void onOpacityChanged(int opacity) {
        changeSticker(sticker -> {
            // Text opacity goes into Text_info, which is read on each draw; image opacity goes to
            // the DrawableSticker.
            if (sticker instanceof TextSticker) sticker.getTextInfo().setTextAlpha(opacity);
            else ((DrawableSticker) sticker).setOpacity(opacity);
        });
    }

    @Override
    public void onZoomStep(boolean zoomIn) {
        changeSticker(sticker -> {
            PointF center = sticker.getMappedCenterPoint();
            // 5% per step; zooming in once and then out once returns to the same size.
            float factor = zoomIn ? 1.05f : 1 / 1.05f;
            // Scaling about the mapped centre keeps the sticker centred where it is.
            sticker.getMatrix().postScale(factor, factor, center.x, center.y);
        });
    }

    /** Turns the sticker about its centre to the angle, in degrees. */
    @Override
    public void onRotationChanged(float rotation) {
        changeSticker(sticker -> {
            PointF center = sticker.getMappedCenterPoint();
            // Turns by the difference from the current angle, so the value is an absolute angle.
            // For example, at 30° a value of 45 turns the sticker by 15°.
            sticker.getMatrix().postRotate(rotation - sticker.getCurrentAngle(), center.x, center.y);
        });
    }

    @Override
    public void onLetterSpacingChanged(float value) {
        changeText((sticker, info) -> info.setLetterSpacing(value));
    }

    @Override
    public void onLineSpacingChanged(float value) {
        changeText((sticker, info) -> info.setLineSpacing(value));
    }

    /** The image's tint; 0 takes it off. */
    @Override
    public void onStickerColorChanged(int color) {
        changeSticker(sticker -> {
            if (sticker instanceof DrawableSticker) ((DrawableSticker) sticker).setColor(color);
        });
    }

    /** The overlay effect's slider: the overlay's opacity. */
    @Override
    public void onOverlayOpacityChanged(int opacity) {
        overlayOpacity = opacity;
        // A foreground exists only after an overlay has been chosen. The opacity is stored either
        // way, for the next overlay.
        if (stickerView.getForeground() != null) stickerView.getForeground().setAlpha(opacity);
    }

    /** The chosen overlay ("os1", "os2", ...) lies over the whole card, stickers included. */
    @Override
    public void onOverlaySelected(String overlay) {
        // mutate gives this drawable its own state, so the alpha set here does not reach other
        // drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(this, getResources().getIdentifier(overlay, "drawable", getPackageName())).mutate();
        drawable.setAlpha(overlayOpacity);
        stickerView.setForeground(drawable);
    }

    /** The overlay effect panel's cancel: the panel goes, the overlay stays. */
    @Override
    public void onOverlayClosed() {
        // The overlay stays on the card. The next EFFECT tap creates a fresh panel that starts at
        // the last opacity.
        getSupportFragmentManager().beginTransaction().remove(effectPanel).commitAllowingStateLoss();
        effectPanel = null;
    }
}
