/*
 * Opens caspo777.db and hands all schema work to NotificationDb and then NavigationDb, passing
 * each the same database handle.
 */
package idn.dewa.wlb2c.caspo777.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import idn.dewa.wlb2c.caspo777.storage.navigation.NavigationDb;
import idn.dewa.wlb2c.caspo777.storage.notification.NotificationDb;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The Database that we are connecting to
     */
    private static final String DATABASE_NAME = "caspo777.db";
    /**
     * The version of the database that we are using
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * @param context The context in which this database is created
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when caspo777.db is first created, and sets up the notification tables before
        // the navigation ones.
        NotificationDb.onCreate(db);
        NavigationDb.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both receive the old and new version numbers and decide their own changes; raising
        // DATABASE_VERSION triggers this call.
        NotificationDb.onUpdate(db, oldVersion, newVersion);
        NavigationDb.onUpdate(db, oldVersion, newVersion);
    }
}
