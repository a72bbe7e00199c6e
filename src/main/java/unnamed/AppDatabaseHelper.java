/*
 * Creates the MyData table the first time the database is opened. On a version change it drops the
 * table and rebuilds it, which discards every saved package.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper{


    public AppDatabaseHelper( Context context,  String name,  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            db.execSQL("CREATE TABLE MyData(_id INTEGER PRIMARY KEY AUTOINCREMENT,app TEXT);"
            );
        }
        catch(SQLiteException e){

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs when the version passed to the constructor exceeds the stored one; AppDatabase
        // always passes 1.
        db.execSQL("drop table if exists MyData");
        onCreate(db);
    }

}
