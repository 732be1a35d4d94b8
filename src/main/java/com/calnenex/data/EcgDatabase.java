/*
 * Stores recorded sessions in SQLite through Helper. The records table has one TEXT column for
 * each name in TEXTS plus three integer columns; the items table holds file rows keyed by the
 * session's id as text. insert() adds the row, then writes the generated id back as both id and
 * recordId. Queries read the matching records in _id order, then load each record's items ordered
 * by fileNum. Distribution arrays are stored as comma-joined text and parsed back on read. Public
 * methods synchronize on the instance.
 */
package com.calnenex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The SDK's record database (SQLite): ecgRecord holds a row a recorded session, ecgRecordItem a
 * row a file of one (its recordId is the session's id). Each record read comes with its items.
 */
public class EcgDatabase {
    private static final String RECORDS = "ecgRecord";
    private static final String ITEMS = "ecgRecordItem";
    /**
     * The order of these names must match the texts array in values(), since column i takes
     * texts[i]; both hold 20 entries.
     */
    private static final String[] TEXTS = {"recordId", "startTime", "userId", "uuid", "heartRate",
            "duration", "deviceId", "deviceModel", "deviceSerial", "deviceVersion", "deviceTag",
            "extraInfo", "trendId", "digest", "uploadTime", "averageRateText", "normalPercentText",
            "irregularPercentText", "rateDistribution", "rhythmDistribution"};

    public final Helper helper;

    public EcgDatabase(Context context) {
        helper = new Helper(context);
    }

    /** The tables, and an insert of plain values. */
    public static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1; onUpgrade does nothing, so raising the version would leave the
            // existing tables unchanged.
            super(context, "ecg_osdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds "recordId TEXT, startTime TEXT, …", ending each name with a comma and space
            // so the integer columns appended after it continue the list.
            StringBuilder columns = new StringBuilder();
            for (String text : TEXTS) {
                columns.append(text).append(" TEXT, ");
            }
            db.execSQL("CREATE TABLE " + RECORDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns
                    + "stage INTEGER, uploadState INTEGER, overallCategory INTEGER)");
            db.execSQL("CREATE TABLE " + ITEMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "recordId TEXT, fileName TEXT, fileTime TEXT, fileNum INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public synchronized long insert(String table, ContentValues values) {
            // Returns the new row's id, or -1 if SQLite could not insert it.
            return getWritableDatabase().insert(table, null, values);
        }
    }

    /** Adds the record; it comes back with its new id, which is also its recordId. */
    public synchronized SessionRecord insert(SessionRecord record) {
        // The id exists only after this insert, so this first row stores whatever recordId the
        // record carried.
        long id = helper.insert(RECORDS, values(record));
        record.id = record.recordId = String.valueOf(id);
        // The second write stores the new id in the recordId column, so the row's recordId equals
        // its _id.
        update(record);
        return record;
    }

    public synchronized void update(SessionRecord record) {
        // Matches rows by _id, so the record must have come from insert() or a query.
        helper.getWritableDatabase().update(RECORDS, values(record), "_id = ?", new String[]{record.id});
    }

    public synchronized ArrayList<SessionRecord> queryByStartTime(String startTime) {
        return query("startTime = ?", startTime);
    }

    public synchronized ArrayList<SessionRecord> queryByUser(String userId) {
        return query("userId = ?", userId);
    }

    public synchronized ArrayList<SessionRecord> queryAll() {
        // A null where clause with no arguments selects every row.
        return query(null);
    }

    /** Removes the record and its items. */
    public synchronized void deleteRecord(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Items are keyed by the session's _id as text, which insert() made equal to recordId, so
        // this removes exactly that session's items.
        db.delete(ITEMS, "recordId = ?", new String[]{id});
        db.delete(RECORDS, "_id = ?", new String[]{id});
    }

    private ArrayList<SessionRecord> query(String where, String... args) {
        ArrayList<SessionRecord> records = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by _id returns records in insertion order; try-with-resources closes the cursor
        // before the items are read.
        try (Cursor c = db.query(RECORDS, null, where, args, null, null, "_id")) {
            while (c.moveToNext()) {
                SessionRecord r = new SessionRecord();
                // getString on the INTEGER _id yields its decimal text, the same form that
                // update() and the item queries match on.
                r.id = c.getString(c.getColumnIndexOrThrow("_id"));
                r.recordId = text(c, "recordId");
                r.startTime = text(c, "startTime");
                r.userId = text(c, "userId");
                r.uuid = text(c, "uuid");
                r.heartRate = text(c, "heartRate");
                r.duration = text(c, "duration");
                r.deviceId = text(c, "deviceId");
                r.deviceModel = text(c, "deviceModel");
                r.deviceSerial = text(c, "deviceSerial");
                r.deviceVersion = text(c, "deviceVersion");
                r.deviceTag = text(c, "deviceTag");
                r.extraInfo = text(c, "extraInfo");
                r.trendId = text(c, "trendId");
                r.digest = text(c, "digest");
                r.uploadTime = text(c, "uploadTime");
                r.averageRateText = text(c, "averageRateText");
                r.normalPercentText = text(c, "normalPercentText");
                r.irregularPercentText = text(c, "irregularPercentText");
                r.rateDistribution = ints(text(c, "rateDistribution"));
                r.rhythmDistribution = ints(text(c, "rhythmDistribution"));
                r.stage = c.getInt(c.getColumnIndexOrThrow("stage"));
                r.uploadState = c.getInt(c.getColumnIndexOrThrow("uploadState"));
                r.overallCategory = c.getInt(c.getColumnIndexOrThrow("overallCategory"));
                records.add(r);
            }
        }
        for (SessionRecord r : records) {
            // One items query runs per record, each ordered by fileNum.
            try (Cursor c = db.query(ITEMS, null, "recordId = ?", new String[]{r.id}, null, null, "fileNum")) {
                while (c.moveToNext()) {
                    RecordItem item = new RecordItem();
                    // The record's id is used here rather than the row's stored recordId column;
                    // the two are equal for rows written by insert().
                    item.recordId = r.id;
                    // The fileName column is what fills itemId.
                    item.itemId = text(c, "fileName");
                    item.fileTime = text(c, "fileTime");
                    item.fileNum = c.getInt(c.getColumnIndexOrThrow("fileNum"));
                    r.items.add(item);
                }
            }
        }
        return records;
    }

    private static ContentValues values(SessionRecord r) {
        ContentValues v = new ContentValues();
        String[] texts = {r.recordId, r.startTime, r.userId, r.uuid, r.heartRate, r.duration,
                r.deviceId, r.deviceModel, r.deviceSerial, r.deviceVersion, r.deviceTag, r.extraInfo,
                r.trendId, r.digest, r.uploadTime, r.averageRateText, r.normalPercentText,
                r.irregularPercentText, join(r.rateDistribution), join(r.rhythmDistribution)};
        // Pairs each TEXTS name with the value at the same index of texts.
        for (int i = 0; i < TEXTS.length; i++) {
            v.put(TEXTS[i], texts[i]);
        }
        v.put("stage", r.stage);
        v.put("uploadState", r.uploadState);
        v.put("overallCategory", r.overallCategory);
        return v;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static String join(int[] values) {
        if (values == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (int value : values) {
            // {60, 72, 80} becomes "60,72,80"; a comma goes before every value except the first.
            s.append(s.length() == 0 ? "" : ",").append(value);
        }
        return s.toString();
    }

    private static int[] ints(String text) {
        if (text == null) {
            return null;
        }
        // "60,72,80" is read back as {60, 72, 80}; every part must be an integer, otherwise
        // parseInt throws NumberFormatException.
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
