/*
 * Tests a per-user inbox. createInbox sets up alice's inbox before every test. insert() then adds
 * items with predictable fields, and the assertions check uniqueness, counts, newest-first paging
 * and marking items read.
 */
package idn.dewa.wlb2c.caspo777.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's own inbox in CA77DB-1.db. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final CA77DB db = new CA77DB(ctx);

    @Before
    public void createInbox() {
        // Every test relies on alice's inbox existing before any insert or count.
        db.CreateNotifDb(ctx, "alice");
    }

    private void insert(int id) throws Exception {
        // isLink is id % 2, so odd ids give "1" and even ids give "0". messageID is "m" plus the
        // id, so a repeated messageID is easy to produce.
        db.InsertNotif(ctx, "alice", id, "title" + id, "content" + id, String.valueOf(id % 2), "app://" + id, "m" + id);
    }

    @Test
    public void insertsUnreadRowsAndRefusesAMessageIdTwice() throws Exception {
        insert(1);
        insert(2);
        // Reusing "m1" under a new id must throw, and afterwards neither the total nor the unread
        // count has grown past 2.
        try {
            db.InsertNotif(ctx, "alice", 3, "again", "again", "0", "", "m1");
            fail("a messageID given twice went in");
        } catch (Exception expected) {
        }
        assertEquals(2, db.CountAllNotif(ctx, "alice"));
        assertEquals(2, db.CountNotif(ctx, "alice"));
    }

    @Test
    public void countsFollowInserts() throws Exception {
        assertTrue(db.isNotifEmpty(ctx, "alice"));
        // An empty inbox reports 0. After inserting 1, 3 and 2 it reports 3, the largest id rather
        // than the last one inserted.
        assertEquals(0, db.getlastidnotif(ctx, "alice"));
        insert(1);
        insert(3);
        insert(2);
        assertFalse(db.isNotifEmpty(ctx, "alice"));
        assertEquals(3, db.getlastidnotif(ctx, "alice"));
        assertEquals(3, db.CountAllNotif(ctx, "alice"));
    }

    @Test
    public void listsNewestFirstPageByPage() throws Exception {
        for (int id = 1; id <= 5; id++) {
            insert(id);
        }
        // Item 5 is marked read so that the newest row shows is_read "1" while item 4 still shows
        // "0".
        db.readednotif(ctx, "alice", 5);
        List<String[]> first = db.readNotif(ctx, "alice", 2);
        assertEquals(2, first.size());
        String[] top = first.get(0);
        // Each row holds id, title, content, isLink, LinkURI and is_read, followed by a date
        // string starting in yyyy-mm-dd form.
        assertArrayEquals(new String[]{"5", "title5", "content5", "1", "app://5", "1"}, Arrays.copyOf(top, 6));
        assertTrue(top[6].matches("\\d{4}-\\d{2}-\\d{2} .*"));
        assertEquals("4", first.get(1)[0]);
        assertEquals("0", first.get(1)[5]);

        // An offset of 2 skips the two newest items and gives 3 and 2; an offset of 4 leaves only
        // item 1.
        List<String[]> next = db.nextNotif(ctx, "alice", 2, 2);
        assertEquals(2, next.size());
        assertEquals("3", next.get(0)[0]);
        assertEquals("2", next.get(1)[0]);
        assertEquals(1, db.nextNotif(ctx, "alice", 2, 4).size());
    }

    @Test
    public void opensOneItemAndMarksItRead() throws Exception {
        insert(1);
        insert(2);
        // loadnotif returns only title, content, isLink and LinkURI. Marking the item read lowers
        // the unread count from 2 to 1, while the total stays 2.
        assertArrayEquals(new String[]{"title1", "content1", "1", "app://1"}, db.loadnotif(ctx, "alice", 1));
        db.readednotif(ctx, "alice", 1);
        assertEquals(1, db.CountNotif(ctx, "alice"));
        assertEquals(2, db.CountAllNotif(ctx, "alice"));
    }
}
