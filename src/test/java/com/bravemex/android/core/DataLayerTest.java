/*
 * Checks the data layer against the app's real database under Robolectric: DatabaseHelper takes
 * its file and model list from meta-data and names the first key that is missing,
 * EntityServiceImpl keeps the ids it is given on Feed and covers query, update, raw SQL and
 * delete, a generated-id entity counts up, and StatusRecord maps its codes. AppTestBase resets the
 * helper between tests, and the first test also calls that reset itself.
 */
package com.bravemex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.bravemex.android.core.model.DatabaseHelper;
import com.bravemex.android.core.model.EntityGA;
import com.bravemex.android.core.model.StatusRecord;
import com.bravemex.android.core.service.entity.generic.impl.EntityServiceImpl;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.talritro.AppTestBase;
import com.talritro.model.Feed;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestBase {

    /**
     * A test-only entity whose id is generated; its table is created inside
     * generatedIdsAndStatusValues.
     */
    @DatabaseTable(tableName = "note")
    public static class Note extends EntityGA {
        @DatabaseField
        String text;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an active feed with a server-style id, which the service stores as given.
     */
    private static Feed feed(long id, String title) {
        Feed feed = new Feed();
        feed.setId(id);
        feed.setTitle(title);
        feed.setStatusRecord(StatusRecord.ACTIVE);
        return feed;
    }

    @Test
    public void helperTakesItsFileFromMetaDataAndRefusesWhatIsMissing() throws Exception {
        // The helper built from the app's own meta-data gives this file name.
        assertEquals("talritro_1.sqlite", DatabaseHelper.getInstance(context).getDatabaseName());
        // Clears the cached helper and bundle, so the next getInstance reads the empty bundle
        // injected below instead of the manifest.
        resetProcess();
        Field bundle = DatabaseHelper.class.getDeclaredField("bundle");
        bundle.setAccessible(true);
        Bundle metaData = new Bundle();
        bundle.set(null, metaData);
        String[] missing = {"DATABASE_VERSION", "DATABASE_NAME", "MODEL_NAMES"};
        // Each pass expects the first key still missing to be named, then adds it;
        // DATABASE_VERSION is put back as an int every pass because the first putString stored a
        // string under it, which also shows the order of checks: version, name, models.
        for (String key : missing) {
            try {
                DatabaseHelper.getInstance(context);
                fail(key);
            } catch (IllegalArgumentException e) {
                assertEquals("[" + key + "] is not set in meta-data.", e.getMessage());
            }
            metaData.putString(key, "other");
            metaData.putInt("DATABASE_VERSION", 1);
        }
        // Points MODEL_NAMES at a platform array resource; getInstance now succeeds, but opening
        // the database fails with the framework SQLException rather than an argument error.
        metaData.putInt("MODEL_NAMES", android.R.array.phoneTypes);
        assertThrows(android.database.SQLException.class, DatabaseHelper.getInstance(context)::getWritableDatabase);
    }

    @Test
    public void entityServiceKeepsGivenIdsAndWorksOnTable() throws Exception {
        EntityServiceImpl<Feed> service = new EntityServiceImpl<>(context, Feed.class);
        // save returns the number of rows written.
        assertEquals(1, service.save(feed(20, "b")));
        service.save(feed(10, "a"));
        service.save(feed(30, "c"));
        assertEquals("b", service.get(20L).getTitle());
        assertTrue(service.exist(10L));
        assertFalse(service.exist(11L));
        assertEquals(3, service.count());
        // false means descending by title, so c, id 30, comes first.
        List<Feed> ordered = service.list("fee_title", false);
        assertEquals(Long.valueOf(30), ordered.get(0).getId());

        Feed changed = feed(20, "B");
        // update writes by id; refresh then overwrites every field of a stale object from the row
        // with the same id.
        service.update(changed);
        Feed stale = feed(20, "old");
        service.refresh(stale);
        assertEquals("B", stale.getTitle());
        assertEquals(StatusRecord.ACTIVE, stale.getStatusRecord());
        // An update builder with no where clause changes every row, so the lowest id, 10, also has
        // source S.
        service.update(service.getUpdateBuilder().updateColumnValue("fee_source", "S"));
        assertEquals("S", service.get(service.getQueryBuilder().orderBy("id", true)).getSource());
        QueryBuilder<Feed, Long> above = service.getQueryBuilder();
        // Only 20 and 30 are above 10.
        above.where().gt("id", 10L);
        assertEquals(2, service.count(above));

        // Arguments are passed as strings; the DataType array sets how each column is read, so id
        // comes back as a JSON number.
        JSONArray rows = service.queryRawForJson("SELECT id, fee_title FROM feed WHERE id > ? ORDER BY id",
                new DataType[] {DataType.LONG, DataType.STRING}, "15");
        assertEquals("[{\"id\":20,\"fee_title\":\"B\"},{\"id\":30,\"fee_title\":\"c\"}]", rows.toString());
        assertEquals(1, service.queryRaw("SELECT id FROM feed WHERE fee_title = ?",
                new DataType[] {DataType.LONG}, "a").getResults().size());

        // Deletes by object, then by builder, which returns the count; deleteAll then removes the
        // last row, 30, and returns 1.
        service.delete(service.get(10L));
        assertNull(service.get(10L));
        DeleteBuilder<Feed, Long> delete = service.getDeleteBuilder();
        delete.where().eq("id", 20L);
        assertEquals(1, service.delete(delete));
        assertEquals(1, service.deleteAll());
        assertEquals(0, service.list().size());
    }

    @Test
    public void generatedIdsAndStatusValues() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // The table is created through the helper's connection source, and the service is given
        // that same helper.
        TableUtils.createTable(helper.getConnectionSource(), Note.class);
        EntityServiceImpl<Note> notes = new EntityServiceImpl<>(context, Note.class, helper);
        Note first = new Note();
        notes.save(first);
        Note second = new Note();
        notes.save(second);
        // Generated ids go up by one per save.
        assertEquals(Long.valueOf(first.getId() + 1), second.getId());

        // Codes 1 and 0 map to the two states; any other code gives null.
        assertEquals(StatusRecord.ACTIVE, StatusRecord.valueOf(1));
        assertEquals(StatusRecord.INACTIVE, StatusRecord.valueOf(0));
        assertNull(StatusRecord.valueOf(2));
    }
}
