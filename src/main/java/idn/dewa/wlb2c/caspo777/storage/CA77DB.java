/*
 * Keeps notifications and user records in two separate SQLite files. The per-user methods take a
 * Context and a user id, open CA77DB-1.db, work on a table named from that id, and close the file
 * before returning; CreateNotifDb makes that table and must run first. The other methods use the
 * inner open helper, which creates the notification, count, user and fingerprint tables in
 * notification.db the first time it is used; methods that return a Cursor leave it open for the
 * caller. The static userid, set by the static getUser(String), is shared by every instance and
 * filters getData, getCount and getUser().
 */
package idn.dewa.wlb2c.caspo777.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CA77DB {

    public static final int DATABASE_VERSION = 0;
    /**
     * The per-user notification tables live in this file, which is opened with
     * Context.openOrCreateDatabase and is separate from the notification.db file that the open
     * helper manages.
     */
    public static final String DATABASE_NAME = "CA77DB-1.db";
    /**
     * Opens notification.db; the first getReadableDatabase or getWritableDatabase call on a new
     * file runs SimpleSQLiteOpenHelper.onCreate.
     */
    private SQLiteOpenHelper _openHelper;
    /**
     * Set by openDatabase and by the helper's onCreate. close() dereferences it, so one of those
     * must have run before close() is called.
     */
    SQLiteDatabase dbase;
    /**
     * Holds a lowercased user name shared across all instances; getData, getCount and getUser()
     * read it, so the static getUser(String) must be called before them.
     */
    static String userid;
    /**
     * Holds the most recent per-call handle to CA77DB-1.db; each per-user method reassigns it and
     * closes it before returning.
     */
    private SQLiteDatabase db;


    public CA77DB(Context context) {
        this._openHelper = new SimpleSQLiteOpenHelper(context);

    }

    public void openDatabase() {

        this.dbase =  this._openHelper.getWritableDatabase();

    }

    public void close() {
        this.dbase.close();
    }

    /**
     * Doubles any backticks in the id so the whole name stays one quoted identifier; for example,
     * userid "ab`c" gives `notif_ab``c`. A null userid throws NullPointerException.
     */
    private static String notifTable(String userid) {
        return "`notif_" + userid.replace("`", "``") + "`";
    }



    /**
     * Creates the user's table only if it is absent. messageID is unique, id is the primary key,
     * and date defaults to the insert time. Every other per-user method queries this table, so it
     * must exist before they run.
     */
    public void CreateNotifDb(Context c, String userid) {
        db = c.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + notifTable(userid) + " (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();
    }


    public int CountNotif(Context c, String userid) {
        db = c.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        // Counts only unread rows. InsertNotif writes is_read as '0' and readednotif changes it to
        // '1', so this count falls as notifications are opened.
        Cursor cur = db.rawQuery("SELECT count(*) FROM " + notifTable(userid) + " WHERE `is_read` = '0'", null);

        // A count(*) without GROUP BY returns exactly one row, so reading column 0 here always
        // finds a value.
        cur.moveToFirst();
        int count = cur.getInt(0);
        cur.close();
        db.close();
        return count;

    }

    public int CountAllNotif(Context c, String userid) {

        db = c.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);

        // Same as CountNotif but without the unread filter, because WHERE 1 matches every row.
        Cursor cur = db.rawQuery("SELECT count(*) FROM " + notifTable(userid) + " WHERE 1", null);
        cur.moveToFirst();
        int count = cur.getInt(0);
        cur.close();
        db.close();
        return count;
    }

    public boolean isNotifEmpty(Context c, String userid) {

        db = c.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);

        Cursor cur = db.rawQuery("SELECT count(*) FROM " + notifTable(userid), null);
        cur.moveToFirst();
        // True only when the table has no rows at all.
        boolean empty = (cur.getInt(0) > 0) ? false : true;
        cur.close();
        db.close();
        return empty;

    }

    public int getlastidnotif(Context c, String userid) {
        int count;
        db = c.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        // Counting first means the id query below runs only when a row exists; an empty table
        // yields 0.
        Cursor cur = db.rawQuery("SELECT count(*) FROM " + notifTable(userid), null);
        cur.moveToFirst();
        if (cur.getInt(0) > 0)  // the table has at least one notification
        {
            // Fetches the highest id; for example, stored ids 3, 7 and 5 give 7.
            Cursor cur2 = db.rawQuery("SELECT `id` FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            cur2.moveToFirst();

            if (cur2 == null)
            {
                count = 0;
            } else {
                count = cur2.getInt(0);
                cur2.close();
            }
        } else {
            count = 0;
        }
        cur.close();
        db.close();

        return count;
    }

    /**
     * Inserts one unread notification with an id chosen by the caller, binding the values as
     * parameters. A duplicate id or messageID violates the primary key or unique constraint, and
     * execSQL then throws SQLException rather than replacing the row.
     */
    public void InsertNotif(Context c, String userid, int id, String title,
                            String content, String isLink, String LinkURI, String messageID) throws Exception {
        db = c.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO " + notifTable(userid) + " (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES " +
                "(?,?,?,?,?,'0',?)", new Object[]{id, title, content, isLink, LinkURI, messageID});
        db.close();

    }

    public List<String[]> readNotif(Context ctx, String userid, int load_notif_count) {
        db = ctx.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        // Returns the first page: rows sorted by id descending, starting at offset 0, at most
        // load_notif_count of them. For example, 10 returns the rows with the 10 highest ids.
        Cursor cursor = db.rawQuery("SELECT * FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT 0," + load_notif_count + ";", null);
        cursor.moveToFirst();

        List<String[]> notiflist = new ArrayList<String[]>();

        cursor.moveToFirst();

        // Column indexes follow the CREATE TABLE order (id, messageID, title, content, isLink,
        // LinkURI, is_read, date). Index 1, messageID, is skipped, so each array is [id, title,
        // content, isLink, LinkURI, is_read, date] as strings. An empty table gives an empty list.
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(2);
            String content = cursor.getString(3);
            int isLink = cursor.getInt(4);
            String LinkURI = cursor.getString(5);
            int is_read = cursor.getInt(6);
            String date = cursor.getString(7);

            String[] notifarray = {Integer.toString(id), title, content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), date};
            notiflist.add(notifarray);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        return notiflist;

    }

    /**
     * Pages further through the same id-descending order: it skips loaded_notif_count rows and
     * returns up to load_notif_count. For example, 10 and 10 give the 11th to 20th highest ids, as
     * arrays with the same seven fields readNotif builds.
     */
    public List<String[]> nextNotif(Context ctx, String userid, int load_notif_count, int loaded_notif_count) {
        db = ctx.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        // Logs the exact query text under the tag MIME before running it.
        Log.d("MIME", "SELECT * FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT " + loaded_notif_count + "," + load_notif_count + ";");
        Cursor cursor = db.rawQuery("SELECT * FROM " + notifTable(userid) + " WHERE 1 ORDER BY `id` DESC LIMIT " + loaded_notif_count + "," + load_notif_count + ";", null);
        cursor.moveToFirst();

        List<String[]> notiflist = new ArrayList<String[]>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(2);
            String content = cursor.getString(3);
            int isLink = cursor.getInt(4);
            String LinkURI = cursor.getString(5);
            int is_read = cursor.getInt(6);
            String date = cursor.getString(7);
            String[] notifarray = {Integer.toString(id), title, content, Integer.toString(isLink), LinkURI, Integer.toString(is_read), date};

            notiflist.add(notifarray);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();


        return notiflist;
    }

    public String[] loadnotif(Context ctx, String userid, int id) {
        db = ctx.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        // The id is an int, so concatenating it adds only digits to the query.
        String query = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM " + notifTable(userid) + " WHERE `id` = " + id;

        Cursor cursor = db.rawQuery(query, null);

        // Expects a row with this id to exist; with none, moveToFirst returns false and the
        // getString calls throw. The returned array is [title, content, isLink, LinkURI].
        cursor.moveToFirst();
        String[] value = {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)};


        cursor.close();
        db.close();

        return value;

    }

    public void readednotif(Context ctx, String userid, int id) {
        db = ctx.openOrCreateDatabase(CA77DB.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        // Marks one notification read, which drops it from CountNotif's unread count; an id with
        // no matching row updates nothing.
        String query = "UPDATE " + notifTable(userid) + " SET `is_read` = '1' WHERE `id` = " + id;
        db.execSQL(query);
        db.close();
    }

    public Cursor getData() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) { // error in opening database
        } else { // data base successfully opened
            // Selects rows addressed to the static userid or having an empty target, newest date
            // first. Because date is text, the order comes from string comparison. The returned
            // cursor and its database stay open for the caller.
            String sql = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
            Log.e("userrrr", userid);
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userid)});
            return c;
        }
        return null;
    }

    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) { // error in searching database
            return null;
        } else {
            // Returns the count rows recorded for the static userid; the caller must close the
            // cursor.
            String sql = "SELECT * FROM count WHERE user = ?";
            return db.rawQuery(sql, new String[]{String.valueOf(userid)});
        }
    }

    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) { // error in searching database
            return null;
        } else {
            // Returns the count rows stored with an empty user name instead of a specific user.
            String sql = "SELECT * FROM count WHERE user = ''";
            return db.rawQuery(sql, null);
        }
    }

    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) { // error in opening database
            return null;
        } else { // data base successfully opened
            // insertUser stores names lowercased and userid is lowercased too, so this match
            // ignores the casing the caller originally used.
            String sql = "SELECT * FROM user WHERE username = ?";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userid)});
            return c;
        }
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) { // error in opening database
            return null;
        } else { // data base successfully opened
            String sql = "SELECT * FROM user";
            Cursor c = db.rawQuery(sql, null);
            return c;
        }
    }

    /**
     * Reads one notification into ContentValues under renamed keys: body becomes message and
     * imgntf becomes imageurl. If no row has that _id, an empty ContentValues is returned.
     */
    public ContentValues get(long id) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) { // error in searching database
            return null;
        } else {
            ContentValues row = new ContentValues();

            Cursor cursor = db.rawQuery("select _id, title, body, imgntf, date from notification where _id = ?",
                    new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                row.put("id", cursor.getLong(0));
                row.put("title", cursor.getString(1));
                row.put("message", cursor.getString(2));
                row.put("imageurl", cursor.getString(3));
                row.put("date", cursor.getString(4));
            }
            cursor.close();
            db.close();
            return row;
        }
    }

    public Cursor getUserFingerPrint(String username) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();

        if (db == null) {
            return null;
        } else {
            // Lowercases the name to match how insertFingerprint stores it; the caller owns the
            // returned cursor.
            return db.rawQuery("SELECT * FROM fingerprint WHERE username=?", new String[]{username.toLowerCase()});
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertFingerprint(String username, String pw, String status, String device) {

        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {
            ContentValues row = new ContentValues();
            row.put("username", username.toLowerCase());
            row.put("password", pw);
            row.put("status", status);
            row.put("device", device);

            long id = db.insert("fingerprint", null, row);
            db.close();
            return id;
        }
    }

    /**
     * Changes only status, and only on the row whose _id and lowercased username both match.
     * Returns the number of rows updated, which is 0 when none match.
     */
    public long updateFingerprint(int id, String username, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {

            ContentValues row = new ContentValues();
            Log.e("status", status);
            row.put("status", status);

            long value = db.update("fingerprint", row, "_id=" + id + " AND username=?", new String[]{username.toLowerCase()});
            db.close();
            return value;
        }
    }

    public long insertData(String messageId, String target, String title, String body, String webbody,
                           String isLink, String LinkURI, String type, String image,
                           String NotifMessage,
                           String isRead, String date) {

        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {
            ContentValues row = new ContentValues();
            row.put("messageId", messageId);
            row.put("target", target);
            row.put("title", title);
            row.put("body", body);
            row.put("webbody", webbody);
            row.put("isLink", isLink);
            row.put("LinkURI", LinkURI);
            row.put("type", type);
            // The key imgNtf reaches the imgntf column because SQLite column names are
            // case-insensitive.
            row.put("imgNtf", image);
            row.put("NotifMessage", NotifMessage);
            row.put("isRead", isRead);
            row.put("date", date);

            // Returns the new _id, which is the id that get, loadnotification, readnotification
            // and delete take.
            long id = db.insert("notification", null, row);
            db.close();
            return id;
        }
    }

    /**
     * Adds a count row for a user, lowercasing the name like other stored names. Returns the new
     * _id, or -1 on failure.
     */
    public long insertCount(Integer count, String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {
            ContentValues row = new ContentValues();
            row.put("count", count);
            row.put("user", username.toLowerCase());
            long id = db.insert("count", null, row);
            db.close();
            return id;
        }
    }

    public long insertUser(String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {
            ContentValues row = new ContentValues();
            row.put("username", username.toLowerCase());
            long id = db.insert("user", null, row);
            Log.e("userid", String.valueOf(id));
            db.close();
            return id;
        }
    }

    /**
     * Writes _id back to its own value, so the row keeps its key while count is replaced. Returns
     * the number of rows changed, which is 0 when the id and user do not match a row.
     */
    public long updateCount(long id, long count, String username) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("count", count);
            row.put("user", username.toLowerCase());
            long value = db.update("count", row, "_id=" + id + " AND user=?", new String[]{username.toLowerCase()});
            db.close();
            return value;
        }
    }

    public Cursor loadnotification(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return null;
        } else {
            // The id is quoted as text, but the integer affinity of _id still lets it match; for
            // example, '5' finds row 5. The caller must close the returned cursor.
            String strSQL = "SELECT * FROM notification WHERE _id = '" + id + "'";
            Cursor cursor = db.rawQuery(strSQL, null);
            return cursor;
        }
    }

    public long readnotification(long id, String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {
            ContentValues row = new ContentValues();
            row.put("isRead", isread);

            // Stores isread exactly as given for a single row and returns the number of rows
            // changed.
            long value = db.update("notification", row, "_id = ?", new String[]{String.valueOf(id)});
            db.close();
            return value;
        }
    }

    public long readallnotification(String isread) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        } else {
            ContentValues row = new ContentValues();
            row.put("isRead", isread);

            // A null where clause updates every notification row; the return value is how many
            // rows changed.
            long value = db.update("notification", row, null, null);
            db.close();
            return value;
        }
    }

    public void delete(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) { // error in searching database
            return;
        } else {
            // Removes one notification by _id; if no row matches, nothing changes.
            db.delete("notification", "_id = ?", new String[]{String.valueOf(id)});
            db.close();
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) { // error in searching database
            return;
        } else {
            // A null where clause clears all notifications but leaves the count, user and
            // fingerprint tables untouched.
            db.delete("notification", null, null);
            db.close();
        }
    }

    /**
     * Returns nothing; it only sets the shared static userid (lowercased) that the instance
     * queries filter on. A null username throws NullPointerException.
     */
    public static void getUser(String username) {
        userid = username.toLowerCase();
    }

    /**
     * An inner class rather than a static one, so that onCreate can set the outer instance's
     * dbase; it opens notification.db at version 1.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
        SimpleSQLiteOpenHelper(Context c) {
            super(c, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when notification.db does not yet exist. All four tables use an
            // autoincrement _id, and every other column is text except count.
            String CREATE_TABLE = "create table notification (_id integer primary key autoincrement," +
                    " messageId text," +
                    " target text," +
                    " title text," +
                    " body text," +
                    " webbody text," +
                    " isLink text," +
                    " LinkURI text," +
                    " type text," +
                    " imgntf text," +
                    " NotifMessage text," +
                    " isRead text," +
                    " date text)";
            db.execSQL(CREATE_TABLE);
            String CREATE_TABLE_COUNT = "create table count (_id integer primary key autoincrement, count integer, user text)";
            db.execSQL(CREATE_TABLE_COUNT);
            String CREATE_TABLE_USER = "create table user (_id integer primary key autoincrement, username text)";
            db.execSQL(CREATE_TABLE_USER);
            String CREATE_TABLE_FINGERPRINT = "create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)";
            db.execSQL(CREATE_TABLE_FINGERPRINT);
            dbase = db;
        }

        /**
         * Empty, so raising the version number would leave the existing tables unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }



}
