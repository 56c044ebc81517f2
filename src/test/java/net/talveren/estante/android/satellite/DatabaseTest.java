/*
 * Checks the app's database through SatelliteApplication and the table helpers under Robolectric.
 * One test reads the seeded contents, adds a content and some episodes, and checks the next and
 * previous chains; it also checks that a re-insert keeps the download flag. The other test builds
 * a version 1 file by hand and checks that the app still reads it and can write analysis data once
 * it has opened the file.
 */
package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.api.content.EpisodeData;
import net.talveren.estante.android.satellite.database.AnalysisTblOpenHelper;
import net.talveren.estante.android.satellite.database.ContentTblOpenHelper;
import net.talveren.estante.android.satellite.database.EpisodeTblOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The database: created from the assets' schema and the seed contents, upgraded from version 1,
 * and the order of contents and episodes that gives the next and the previous one.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private SatelliteApplication mApp;

    @Before
    public void setUp() throws Exception {
        // Clears static state so that earlier tests cannot leak into this one.
        TestSupport.resetStatics();
        mApp = (SatelliteApplication) RuntimeEnvironment.getApplication();
    }

    /** Contents in content_no order and episodes in id order; a refresh keeps the download flag. */
    @Test
    public void createAndOrder() {
        ContentTblOpenHelper contents = new ContentTblOpenHelper(mApp);
        List<ContentData> seed = contents.getAll(false);
        // Three contents exist before anything is inserted.
        assertEquals(3, seed.size());
        assertEquals("月影の剣士", seed.get(0).title);
        ContentData first = new ContentData();
        first.content_id = 4;
        first.main = 1;
        contents.insertOrUpdateRow(first);
        // The asserted chain is: content 1 comes after 4, content 3 comes after 2, and 3 is last,
        // reported as -1.
        assertEquals(1, mApp.getNextContentId(4));
        assertEquals(3, mApp.getNextContentId(2));
        assertEquals(-1, mApp.getNextContentId(3));
        assertEquals(0, mApp.getContentDeliveryStatus(3));

        EpisodeTblOpenHelper episodes = new EpisodeTblOpenHelper(mApp);
        // The episodes are inserted out of order as 12, 10, 11, so the asserts below show id
        // order, not insertion order: 10 is first, 11 follows 10, 12 has no next, 11 precedes 12,
        // and 10 has no previous.
        episodes.insertOrUpdateRow(Arrays.asList(episode(12), episode(10), episode(11)));
        assertEquals(10, mApp.getFirstEpisodeInContent(4));
        assertEquals(11, mApp.getNextEpisodeInContent(4, 10));
        assertEquals(-1, mApp.getNextEpisodeInContent(4, 12));
        assertEquals(11, mApp.getPrevEpisodeInContent(4, 12));
        assertEquals(-1, mApp.getPrevEpisodeInContent(4, 10));

        mApp.updateEpubDownloadStatus(11);
        // episode(11) carries the default download value, yet the flag set just above survives the
        // re-insert.
        episodes.insertOrUpdateRow(Arrays.asList(episode(11)));
        assertTrue(episodes.getEpisode(11).download);
    }

    /** sql/vup/002 adds the update flag and the analysis table to a version 1 database. */
    @Test
    public void upgradeFromVersion1() {
        SQLiteDatabase v1 = mApp.openOrCreateDatabase(mApp.getString(R.string.file_database),
                Context.MODE_PRIVATE, null);
        v1.execSQL("CREATE TABLE episode_tbl (id INTEGER PRIMARY KEY, content_id INTEGER NOT NULL,"
                + " data_version INTEGER NOT NULL DEFAULT 0, title TEXT, summary TEXT, thumbnail_uri TEXT,"
                + " view_enabled INTEGER NOT NULL DEFAULT 0, download INTEGER NOT NULL DEFAULT 0)");
        // view_enabled 1 makes episode 10 readable, which isEpisodeEnable checks after the app has
        // opened the file.
        v1.execSQL("INSERT INTO episode_tbl (id, content_id, view_enabled) VALUES (10, 4, 1)");
        v1.setVersion(1);
        // Closed so that the app's own helpers open the file themselves and find version 1.
        v1.close();

        assertTrue(mApp.isEpisodeEnable(10));
        // The version 1 schema above has no analysis table, so one stored row shows that opening
        // the file created it.
        mApp.saveAnalysisData(1, new Bundle());
        assertEquals(1, new AnalysisTblOpenHelper(mApp).getAll().size());
    }

    private static EpisodeData episode(int id) {
        EpisodeData episode = new EpisodeData();
        episode.id = id;
        // Every episode built here belongs to content 4, the content added in createAndOrder.
        episode.contentId = 4;
        return episode;
    }
}
