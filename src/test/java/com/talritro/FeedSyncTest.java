/*
 * Exercises the main screen's feed sync against the local sync server, which serves
 * stubs/feeds.json, and the feed store behind it. The first test goes end to end: MainActivity
 * lists the active feeds and stores the server's last-modify marker. It then rewrites the JSON
 * file, which must be restored afterwards, and checks that the next sync applies only the changes.
 * The other two tests call MainActivity's error callback and FeedService.save directly. They check
 * the dialog text and the insert, update, delete and marker rules.
 */
package com.talritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravemex.android.core.model.StatusRecord;
import com.bravemex.android.core.utils.PreferencesUtils;
import com.bravemex.android.core.exception.BusinessException;
import com.talritro.activity.MainActivity;
import com.talritro.model.Feed;
import com.talritro.service.FeedService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen's sync against the sync stand-in (stubs/start.sh), which re-reads
 * stubs/feeds.json on each request.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSyncTest extends AppTestBase {

    /**
     * Starts at the header count so header views are skipped, and appends '|' after every title,
     * so two feeds A and B give "A|B|" and an empty list gives "".
     */
    static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            titles.append(((Feed) list.getItemAtPosition(i)).getTitle()).append('|');
        }
        return titles.toString();
    }

    /**
     * Waits until at least one row beyond the headers exists, which is how the tests tell that the
     * first sync has filled the list.
     */
    static ListView syncedList(MainActivity main) throws InterruptedException {
        ListView list = main.findViewById(R.id.list_feed);
        runUntil(() -> list.getCount() > list.getHeaderViewsCount());
        return list;
    }

    @Test
    public void firstSyncListsActiveFeedsAndNextSyncTakesChangesFromMarker() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = syncedList(controller.get());
        assertEquals("City library extends its hours|Market day moved|Rain expected over the weekend|", titles(list));
        // The stored marker must equal the lastMofifyDate the server sent, since the next request
        // takes only changes after it.
        assertEquals("2026-12-13 10:00:00", PreferencesUtils.getInstance().getString("feedModifyDate"));
        View progress = controller.get().findViewById(R.id.pull_to_refresh_progress);
        // Waiting for the pull-to-refresh progress to hide keeps the second sync from overlapping
        // the first.
        runUntil(() -> progress.getVisibility() == View.GONE);

        Path data = Paths.get("stubs/feeds.json");
        // The file's exact text is kept so the finally block can put it back and later tests see
        // the same data.
        String original = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        try {
            // Feed 1 changes, feed 2 turns inactive, both after the stored marker.
            String changed = original
                    .replace("\"Rain expected over the weekend\"", "\"Snow expected\"")
                    .replace("\"2026-12-10 08:00:00\"}", "\"2026-12-14 08:00:00\"}")
                    .replace("\"record_status\": 1, \"dt_upd\": \"2026-12-12 09:30:00\"",
                            "\"record_status\": 0, \"dt_upd\": \"2026-12-14 09:30:00\"");
            Files.write(data, changed.getBytes(StandardCharsets.UTF_8));
            // Delivering a new intent to the running activity is what triggers the second sync
            // here.
            controller.newIntent(new Intent(controller.get(), MainActivity.class));
            // Three rows minus the feed turned inactive leaves two, so the wait ends only once the
            // removal has been applied.
            runUntil(() -> list.getCount() == list.getHeaderViewsCount() + 2);
            assertEquals("Market day moved|Snow expected|", titles(list));
            // The marker moves to the newest dt_upd among the changed feeds.
            assertEquals("2026-12-14 09:30:00", PreferencesUtils.getInstance().getString("feedModifyDate"));
            runUntil(() -> progress.getVisibility() == View.GONE);
        } finally {
            // Runs even when an assertion fails, since the server re-reads this file on each
            // request.
            Files.write(data, original.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void errorDialogShowsBusinessMessageOrGenericText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        syncedList(main);
        // A BusinessException's own message is shown as is.
        main.onErrorRequest(new BusinessException("From server."));
        assertEquals("From server.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Any other Throwable gets the generic text, whatever its message says.
        main.onErrorRequest(new Throwable("From server."));
        assertEquals("Invalid connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void saveInsertsUpdatesDeletesAndStoresMarker() throws Exception {
        FeedService service = FeedService.getInstance(RuntimeEnvironment.getApplication());
        // The %d fills record_status and %s fills dt_upd, so one template covers the active,
        // updated and inactive cases.
        String feed = "{\"id\":7,\"title\":\" T \",\"description\":\"D\",\"pubDate\":\"2026-01-02 03:04:05\","
                + "\"link\":\"L\",\"source\":\"S\",\"record_status\":%d,\"dt_upd\":\"%s\"}";
        assertTrue(service.save(new JSONObject("{\"feeds\":[" + String.format(feed, 1, "2026-01-01 00:00:00")
                + "],\"lastMofifyDate\":\"m1\"}")));
        // The stored title is trimmed, so " T " becomes "T".
        assertEquals("T", service.get(7L).getTitle());
        assertEquals(StatusRecord.ACTIVE, service.get(7L).getStatusRecord());
        // The marker is taken from the response's lastMofifyDate key, spelled as the server sends
        // it.
        assertEquals("m1", service.getLastUpdate());

        assertTrue(service.save(new JSONObject("{\"feeds\":[" + String.format(feed.replace(" T ", "U"), 1,
                "2026-01-03 00:00:00") + "],\"lastMofifyDate\":\"m2\"}")));
        assertEquals("U", service.get(7L).getTitle());
        // Saving the same id again updates the row in place, so the count stays at one.
        assertEquals(1, service.count());

        assertTrue(service.save(new JSONObject("{\"feeds\":[" + String.format(feed, 0, "x")
                + "],\"lastMofifyDate\":\"m3\"}")));
        // record_status 0 deletes the feed, even with an unusable dt_upd.
        assertNull(service.get(7L));

        // An empty feeds array returns false, and its marker m4 is not stored.
        assertFalse(service.save(new JSONObject("{\"feeds\":[],\"lastMofifyDate\":\"m4\"}")));
        assertFalse(service.save((JSONObject) null));
        // Neither failed save changed the marker, so it is still the value from the last
        // successful save.
        assertEquals("m3", service.getLastUpdate());
    }
}
