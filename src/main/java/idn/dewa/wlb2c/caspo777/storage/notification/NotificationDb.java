/*
 * Creates the notification table, whose columns are all text apart from the autoincrement _id, and
 * rebuilds it on upgrade.
 */
package idn.dewa.wlb2c.caspo777.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "create table notification (_id integer primary key autoincrement, messageId text, target text, title text," +
                " body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)";
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version numbers are ignored; any upgrade drops every stored notification before the
        // table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS notification");
        onCreate(db);
    }
}
