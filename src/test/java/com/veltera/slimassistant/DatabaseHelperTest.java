/*
 * Robolectric tests for DatabaseHelper against the application context. They check that open
 * produces a database at version 6 with preset rows and keeps the file when opened again. They
 * also check that weights are stored per day and carried forward when calendar gaps are filled.
 * The count and day helpers are shared with the other test classes.
 */
package com.veltera.slimassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Expects a query that returns one row and reads its first column as an int. Nothing here
     * handles an empty result. The cursor is closed before the value is returned.
     */
    static int count(DatabaseHelper database, String sql) {
        Cursor c = database.query(sql);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Returns a new Calendar that is the current moment shifted by whole days, so the time of day
     * is kept.
     */
    static Calendar day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return c;
    }

    @Test
    public void openCopiesTheAssetAndUpgradesItToVersion6() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        database.open();

        assertEquals(6, database.db.getVersion());
        // The preset data has 47 acts with own=0. After one own act is inserted and the file is
        // reopened, the total of 48 shows that the file was kept and not replaced.
        assertEquals(47, count(database, "select count(*) from acts where own=0"));
        assertTrue(count(database, "select count(*) from meals where deleted=0") >= 3);
        assertTrue(count(database, "select count(*) from foods where own=0") >= 2);
        // A freshly opened database holds exactly one calendar row.
        assertEquals(1, count(database, "select count(*) from calendar"));

        // Opening the existing file again keeps it.
        database.insertAct("Own act", 0.05f);
        database.close();
        DatabaseHelper again = new DatabaseHelper(RuntimeEnvironment.getApplication());
        again.open();
        assertEquals(48, count(again, "select count(*) from acts"));
    }

    @Test
    public void saveWeightUpdatesTheDayAndLatestWeightLooksBack() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        database.open();
        Calendar threeDaysAgo = day(-3);

        database.saveWeight(threeDaysAgo, 80f);
        // A second save for the same day changes that day's value; only one row holds 79.5.
        database.saveWeight(threeDaysAgo, 79.5f);

        assertEquals(79.5f, database.getWeight(threeDaysAgo), 0.001f);
        // A day with no saved weight reads as 0.
        assertEquals(0f, database.getWeight(day(-4)), 0.001f);
        // getLatestWeight looks back from yesterday to the nearest earlier weight, which is three
        // days ago.
        assertEquals(79.5f, database.getLatestWeight(day(-1)), 0.001f);
        assertEquals(1, count(database, "select count(*) from weight where weight=79.5"));
    }

    @Test
    public void fillMissingCalendarDaysFillsAGapOfSeveralDaysWithTheLastWeight() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        database.open();
        // The calendar is emptied and given a single day five days back. Filling must then add
        // every day through today: -5 to 0 gives 6 rows.
        database.db.execSQL("delete from calendar");
        database.insertCalendarDay(day(-5));
        database.saveWeight(day(-5), 70f);

        database.fillMissingCalendarDays();

        assertEquals(6, count(database, "select count(*) from calendar"));
        Calendar today = day(0);
        assertEquals(70f, database.getWeight(today), 0.001f);
        assertEquals(1, count(database, "select count(*) from calendar where y=" + today.get(Calendar.YEAR)
                + " and m=" + today.get(Calendar.MONTH) + " and d=" + today.get(Calendar.DAY_OF_MONTH)));

        // A weight entered for a later day, after the daily weight rows, takes the calendar to that
        // day and keeps its value.
        Calendar eaten = day(-5);
        // The eaten row on the first day is inserted before the later weight, which gives the
        // "after the daily weight rows" ordering that the comment above describes.
        database.insertEaten(1, 1, 100, eaten.get(Calendar.YEAR), eaten.get(Calendar.MONTH), eaten.get(Calendar.DAY_OF_MONTH));
        database.saveWeight(day(2), 68f);
        database.fillMissingCalendarDays();
        // The calendar now runs from day -5 to day +2, 8 rows. Day +1 is filled with the carried
        // 70 and day +2 keeps its own 68.
        assertEquals(8, count(database, "select count(*) from calendar"));
        assertEquals(70f, database.getWeight(day(1)), 0.001f);
        assertEquals(68f, database.getWeight(day(2)), 0.001f);
    }
}
