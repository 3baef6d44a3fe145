/*
 * Creates the navigation table (autoincrement _id, title, LinkURI) and rebuilds it on upgrade by
 * dropping it, so every upgrade discards all stored navigation rows.
 */
package idn.dewa.wlb2c.caspo777.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "create table navigation (_id integer primary key autoincrement, title text, LinkURI text)";
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS navigation");
        onCreate(db);
    }
}
