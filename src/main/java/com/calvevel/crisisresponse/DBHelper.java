/*
 * Gives SQLite access to the game data. When the database is first created, onCreate fills it by
 * running the statements of the cr.sql asset one at a time. After that, getEntry reads one chat
 * entry by id and getInventoryItems lists the inventory; each opens a readable database and closes
 * its cursor when done.
 */
package com.calvevel.crisisresponse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvevel.crisisresponse.Models.DBEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Opens the game database cr.db at the given path. When the database is first created, it runs the
 * game data shipped in the assets as cr.sql.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATA_ASSET = "cr.sql";
    private final Context context;

    public DBHelper(Context context, String path) {
        // Version 1 with no cursor factory. SQLiteOpenHelper calls onCreate only for a database
        // that has no version yet.
        super(context, path, null, 1);
        // Keeps the application context rather than the caller's, so the helper holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // execSQL runs one statement a call, so the file is split where a line ends with ';'.
        try (InputStream in = context.getAssets().open(DATA_ASSET);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*(\\n|$)")) {
            while (scanner.hasNext()) {
                // (?m) makes ^ and $ match at each line, so whole lines starting with -- are
                // blanked, while a comment after code on the same line stays. Pieces left empty,
                // such as comment-only chunks, are skipped.
                String statement = scanner.next().replaceAll("(?m)^--.*$", "").trim();
                if (!statement.isEmpty())
                    db.execSQL(statement);
            }
        } catch (IOException e) {
            // onCreate runs inside SQLiteOpenHelper's transaction, so this exception, or a failing
            // execSQL, rolls the load back and the next open tries again.
            throw new IllegalStateException("Cannot read the game data " + DATA_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @param id the 'responses' entry's _id
     * @return the entry, or null when no entry has that id
     */
    public DBEntry getEntry(String id) {
        // The id is bound as a parameter. Only the first row is read, with columns taken by
        // position in SELECT order.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, type, text, response_ids, pause_duration FROM responses WHERE _id = ?",
                new String[]{id})) {
            if (!c.moveToFirst())
                return null;
            return new DBEntry(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4));
        }
    }

    /**
     * @return each inventory item as {name, description}, in id order
     */
    public List<String[]> getInventoryItems() {
        List<String[]> items = new ArrayList<>();
        // With no rows, the result is an empty list.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT name, description FROM inventory ORDER BY _id", null)) {
            while (c.moveToNext())
                items.add(new String[]{c.getString(0), c.getString(1)});
        }
        return items;
    }
}
