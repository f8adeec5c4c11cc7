package com.zenretia.invitationcardmaker.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved designs: one row per design with its type ("USER" for the user's own), the card
 * fields the design lists show and its layout (the editor's JSON). Each caller closes the helper
 * it gets.
 */
public class DesignDatabase extends SQLiteOpenHelper {

    private DesignDatabase(Context context) {
        super(context, "designs.db", null, 1);
    }

    public static DesignDatabase getInstance(Context context) {
        return new DesignDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE designs (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, image TEXT,"
                + " thumbnail TEXT, background_url TEXT, color_hex TEXT, layout TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the design; a card whose index is a row id replaces that row. Returns the row id. */
    public int saveDesign(CardInfo card, String type, String layout) {
        ContentValues values = new ContentValues();
        if (card.getIndex() != 0) values.put("id", card.getIndex());
        values.put("type", type);
        values.put("image", card.getImage());
        values.put("thumbnail", card.getThumbnail());
        values.put("background_url", card.getBackgroundUrl());
        values.put("color_hex", card.getColorHex());
        values.put("layout", layout);
        return (int) getWritableDatabase().insertWithOnConflict("designs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The designs of that type, newest first; each card's index is its row id. */
    public ArrayList<CardInfo> getDesigns(String type) {
        ArrayList<CardInfo> designs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("designs", null, "type = ?", new String[]{type},
                null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                CardInfo card = new CardInfo();
                card.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                card.setImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
                card.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
                card.setBackgroundUrl(cursor.getString(cursor.getColumnIndexOrThrow("background_url")));
                card.setColorHex(cursor.getString(cursor.getColumnIndexOrThrow("color_hex")));
                designs.add(card);
            }
        }
        return designs;
    }

    /** The layout saved with the design of that row id. */
    public String getLayout(int id) {
        try (Cursor cursor = getReadableDatabase().query("designs", new String[]{"layout"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
