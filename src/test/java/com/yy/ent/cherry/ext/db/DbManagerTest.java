/*
 * Runs a Note insert and a query through a BaseDao subclass and checks that each result reaches
 * the @ServiceHandler method named by the command string. DbManager.init scans the entity package
 * for tables, and the service is registered with Cherry. Each DAO call returns at once, while its
 * DbResult arrives later in a queue.
 */
package com.yy.ent.cherry.ext.db;

import android.app.Application;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.ext.db.entity.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbManagerTest {

    /**
     * Has no body: the entity and id types come from the type arguments alone.
     */
    public static class NoteDao extends BaseDao<Note, Long> {
    }

    public static class NoteService {
        /**
         * Blocking queues, because results arrive asynchronously and the test waits for them with
         * poll.
         */
        final BlockingQueue<DbResult> saved = new LinkedBlockingQueue<DbResult>();
        final BlockingQueue<DbResult> found = new LinkedBlockingQueue<DbResult>();

        @ServiceHandler("saveNote")
        public void onSaved(DbResult result) {
            saved.add(result);
        }

        @ServiceHandler("queryNotes")
        public void onFound(DbResult result) {
            found.add(result);
        }
    }

    @Test
    public void daoCommandsRunThroughOrmLiteAndReachServices() throws Exception {
        DbManager.init(RuntimeEnvironment.getApplication(), "com.yy.ent.cherry.ext.db.entity.*", "dbtest");
        NoteService service = new NoteService();
        Cherry.addServiceHandler(service);
        NoteDao dao = new NoteDao();

        Note note = new Note();
        note.id = 7;
        note.text = "你好";
        // The second argument names the handler that receives the DbResult, saveNote here.
        dao.insert(note, "saveNote");
        DbResult saved = service.saved.poll(10, TimeUnit.SECONDS);
        assertNotNull(saved);
        assertTrue(saved.isSuccessful());

        com.j256.ormlite.stmt.QueryBuilder<Note, Long> builder = dao.getQueryBuiler();
        builder.where().eq("text", "你好");
        dao.query(builder, "queryNotes");
        DbResult found = service.found.poll(10, TimeUnit.SECONDS);
        assertNotNull(found);
        // data is untyped, so the query's list is cast here; the where clause on text selects the
        // one row inserted above.
        List<Note> notes = (List<Note>) found.data;
        assertEquals(1, notes.size());
        assertEquals(7, notes.get(0).id);
    }
}
