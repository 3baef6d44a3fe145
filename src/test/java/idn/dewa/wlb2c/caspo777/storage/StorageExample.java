/*
 * Runs an end-to-end example on the Robolectric application context. It creates alice's inbox,
 * inserts a plain item and a linked one, marks the first read, and prints the counts and each row.
 * It then opens DatabaseHelper's separate database and prints the names of its tables.
 */
package idn.dewa.wlb2c.caspo777.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: an inbox and the app's database on Robolectric's application context. */
@RunWith(RobolectricTestRunner.class)
public class StorageExample {

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CA77DB db = new CA77DB(ctx);
        db.CreateNotifDb(ctx, "alice");
        db.InsertNotif(ctx, "alice", 1, "Welcome", "Hello Alice", "0", "", "msg-1");
        db.InsertNotif(ctx, "alice", 2, "Promo", "See the offer", "1", "https://example.org/offer", "msg-2");
        db.readednotif(ctx, "alice", 1);
        // With one of the two items read, this prints 1 unread and 2 in total.
        System.out.println("unread: " + db.CountNotif(ctx, "alice") + ", total: " + db.CountAllNotif(ctx, "alice"));
        for (String[] n : db.readNotif(ctx, "alice", 10)) {
            // Indices follow readNotif's row layout, with the date string last at index 6.
            System.out.println("id=" + n[0] + " title=" + n[1] + " content=" + n[2] + " isLink=" + n[3]
                    + " LinkURI=" + n[4] + " is_read=" + n[5] + " date=" + n[6]);
        }

        // This is a different database from the inbox, so its tables are listed separately, in
        // name order, before it is closed.
        SQLiteDatabase app = new DatabaseHelper(ctx).getWritableDatabase();
        try (Cursor c = app.rawQuery("select name from sqlite_master where type = 'table' order by name", null)) {
            while (c.moveToNext()) {
                System.out.println("caspo777.db table: " + c.getString(0));
            }
        }
        app.close();
    }
}
