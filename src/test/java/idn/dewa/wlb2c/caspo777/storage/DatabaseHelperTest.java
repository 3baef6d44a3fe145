/*
 * Checks DatabaseHelper's own database: the first writable open creates the notification and
 * navigation tables. A direct onUpgrade call must then empty both of them while leaving both
 * tables in place.
 */
package idn.dewa.wlb2c.caspo777.storage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Reads the first column of the first row as an int, which suits count(*) queries because they
     * always yield exactly one row.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void createsTablesAndUpgradeRecreatesThem() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(2, count(db, "select count(*) from sqlite_master where type = 'table' and name in ('notification', 'navigation')"));

        db.execSQL("insert into notification (title, body) values ('t', 'b')");
        db.execSQL("insert into navigation (title, LinkURI) values ('home', 'app://home')");
        // Called directly, onUpgrade drops and recreates both tables, so the two rows inserted
        // above are gone.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, count(db, "select count(*) from notification"));
        assertEquals(0, count(db, "select count(*) from navigation"));
        assertEquals(2, count(db, "select count(*) from sqlite_master where type = 'table' and name in ('notification', 'navigation')"));
        helper.close();
    }
}
