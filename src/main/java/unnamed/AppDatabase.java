/*
 * Wraps the MyData table of the SPEAK_NOTIFICATION database, where each row holds an auto-numbered
 * _id and a package name in app. open() must run first, because every query and write goes through
 * the database field, and only open() sets it. The callers shown here create a new instance for
 * each short read or write and close it afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class AppDatabase {

    Context context;
    private AppDatabaseHelper helper;
    private SQLiteDatabase database;

    public AppDatabase(Context context) {
        this.context = context;
    }


    public int insertApp(String packageName) {

        // Stays -1 when insert throws; SQLiteDatabase.insert also returns -1 on a failed insert,
        // so callers see -1 for either failure.
        long data = -1;
        try {

            ContentValues values = new ContentValues();
            values.put("app", packageName);

            data = database.insert("MyData", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("Hmmmm...!", e.getMessage());
        }
        // The row id is a long, and the cast keeps only its low 32 bits.
        return (int) data;
    }

    @SuppressLint("LongLogTag")
    public void open() {
        try {

            helper = new AppDatabaseHelper(context, "SPEAK_NOTIFICATION", null, 1);
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.i("Open database exception caught", e.getMessage());
            // Falls back to a read-only handle, on which later inserts and deletes fail.
            database = helper.getReadableDatabase();

        }
    }


    public void deleteApp(int id) {

        // The id is an int, so the clause can only hold digits and a sign.
        String where = "_id" + "=" + id;
        database.delete("MyData", where, null);

    }

    public Cursor queryAll() {

        // Newest rows come first, since _id grows with each insert.
        return database.query("MyData", null, null, null, null, null, "_id desc");
    }

    public ArrayList<AppItem> getAllApps() {

        ArrayList<AppItem> apps = new ArrayList<AppItem>();

        Cursor c = queryAll();
        // An empty table skips the loop and yields an empty list, never null.
        if (c.moveToFirst()) {

            do {
                AppItem appItem = new AppItem(c.getInt(c.getColumnIndex("_id")),
                        c.getString(c.getColumnIndex("app")));

                apps.add(appItem);

            } while (c.moveToNext());
        }
        c.close();

        return apps;
    }

    /**
     * Closes the handle that open() gave.
     */
    public void close() {
        helper.close();
    }

    public void clearAll() {
        // Both statements empty the table, and the database is then closed, so this instance needs
        // open() again before any further use.
        database.delete("MyData", null, null);
        database.execSQL("delete from MyData");
        database.close();
    }
}
