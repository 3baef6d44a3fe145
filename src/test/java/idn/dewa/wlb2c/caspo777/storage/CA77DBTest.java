/*
 * Exercises CA77DB's notification store through its public calls: opening and closing, inserting,
 * listing, reading, marking read, deleting, and the count, user and fingerprint tables. Each test
 * writes rows through small helpers and then reads one column back through column(), so assertions
 * compare plain lists of strings. Several tests first set the signed-in user with the static
 * CA77DB.getUser, because getData and getCount filter by it.
 */
package idn.dewa.wlb2c.caspo777.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification store, notification.db. */
@RunWith(RobolectricTestRunner.class)
public class CA77DBTest {

    /**
     * A new CA77DB is built for each test instance on the Robolectric application context.
     */
    private final CA77DB db = new CA77DB(RuntimeEnvironment.getApplication());

    /**
     * Drains the cursor into one column's strings in row order and then closes it, so every caller
     * must pass a fresh cursor that it won't reuse.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    /**
     * Builds every field from the title, so "old" gives messageId "id-old", body "old body" and
     * image "old.png". The row is stored unread ("0") with no link, and the new row id is
     * returned.
     */
    private long push(String target, String title, String date) {
        return db.insertData("id-" + title, target, title, title + " body", "", "0", "", "info", title + ".png", "", "0", date);
    }

    @Test
    public void opensAndClosesTheStoreWithItsTables() {
        db.openDatabase();
        List<String> tables = column(db.dbase.rawQuery("select name from sqlite_master where type = 'table'", null), "name");
        // After openDatabase the file holds the notification, count, user and fingerprint tables,
        // and close() must leave dbase shut.
        assertTrue(tables.containsAll(List.of("notification", "count", "user", "fingerprint")));
        db.close();
        assertFalse(db.dbase.isOpen());
    }

    @Test
    public void givesTheSignedInUsersAndEveryonesNotificationsNewestFirst() {
        // The capital A still matches rows targeted at "alice", so the user filter ignores case.
        CA77DB.getUser("Alice");
        push("alice", "old", "2026-01-01 10:00");
        push("bob", "other", "2026-02-01 10:00");
        push("", "all", "2026-03-01 10:00");
        // Only the rows for alice and the untargeted row come back, newest date first; bob's row
        // is filtered out.
        assertEquals(List.of("all", "old"), column(db.getData(), "title"));
    }

    @Test
    public void getsOneNotificationById() {
        push("", "first", "2026-01-01 10:00");
        long id = push("", "second", "2026-01-02 10:00");
        ContentValues row = db.get(id);
        // get() renames columns in its ContentValues: body comes back as "message" and imgntf as
        // "imageurl".
        assertEquals(id, (long) row.getAsLong("id"));
        assertEquals("second", row.getAsString("title"));
        assertEquals("second body", row.getAsString("message"));
        assertEquals("second.png", row.getAsString("imageurl"));
        assertEquals("2026-01-02 10:00", row.getAsString("date"));
        assertEquals(List.of("second"), column(db.loadnotification(id), "title"));
    }

    @Test
    public void marksOneOrAllRead() {
        long first = push("", "first", "2026-01-01 10:00");
        long second = push("", "second", "2026-01-02 10:00");
        assertEquals(1, db.readnotification(first, "1"));
        assertEquals(List.of("1"), column(db.loadnotification(first), "isRead"));
        assertEquals(List.of("0"), column(db.loadnotification(second), "isRead"));
        // The returned count covers both rows, including the first one, which was already read.
        assertEquals(2, db.readallnotification("1"));
        assertEquals(List.of("1"), column(db.loadnotification(second), "isRead"));
    }

    @Test
    public void deletesOneOrAll() {
        // The user is set because getData lists only that user's rows and untargeted ones.
        CA77DB.getUser("alice");
        long first = push("", "first", "2026-01-01 10:00");
        push("", "second", "2026-01-02 10:00");
        push("", "third", "2026-01-03 10:00");
        db.delete(first);
        assertEquals(List.of("third", "second"), column(db.getData(), "title"));
        db.deleteAll();
        assertEquals(List.of(), column(db.getData(), "title"));
    }

    @Test
    public void keepsUnreadCountsPerUser() {
        long id = db.insertCount(5, "Alice");
        db.insertCount(1, "");
        db.insertCount(9, "bob");
        CA77DB.getUser("ALICE");
        // The row saved for "Alice" is found while "ALICE" is signed in, and getCountNull returns
        // only the row saved with an empty name.
        assertEquals(List.of("5"), column(db.getCount(), "count"));
        assertEquals(List.of("1"), column(db.getCountNull(), "count"));
        assertEquals(1, db.updateCount(id, 7, "Alice"));
        assertEquals(List.of("7"), column(db.getCount(), "count"));
    }

    @Test
    public void findsTheSignedInUserAndAllUsers() {
        db.insertUser("Alice");
        db.insertUser("Bob");
        CA77DB.getUser("ALICE");
        // Usernames come back lowercased: "Alice" was inserted and "alice" is read back.
        assertEquals(List.of("alice"), column(db.getUser(), "username"));
        assertEquals(List.of("alice", "bob"), column(db.getAllUser(), "username"));
    }

    @Test
    public void keepsFingerprintsByUserNameInAnyCase() {
        long id = db.insertFingerprint("Alice", "secret", "0", "phone");
        db.insertFingerprint("Bob", "other", "0", "tablet");
        // Lookup ignores case, and the update by id and name changes exactly one row, leaving
        // bob's status at "0".
        assertEquals(List.of("secret"), column(db.getUserFingerPrint("ALICE"), "password"));
        assertEquals(1, db.updateFingerprint((int) id, "alice", "1"));
        assertEquals(List.of("1"), column(db.getUserFingerPrint("Alice"), "status"));
        assertEquals(List.of("0"), column(db.getUserFingerPrint("bob"), "status"));
    }
}
