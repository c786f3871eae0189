/*
 * Robolectric helpers for tests. start writes the locale and drawer preferences, then builds and
 * sets up MainActivity and drains the main looper. The list readers measure and lay out a ListView
 * so its row views exist. They then join each row's visible texts. eat and workout insert data
 * directly, dated by a Calendar's year, zero-based month and day.
 */
package com.veltera.slimassistant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Starts MainActivity as a user does and reads what its screens show. */
class AppTestSupport {

    static MainActivity start() {
        return start(true);
    }

    /** Starts with English chosen and, unless it is the first run, the drawer already learned. */
    static MainActivity start(boolean drawerLearned) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("locale", "en").putString("user_learned_drawer", Boolean.toString(drawerLearned)).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as fragment transactions and loader
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the list has at least the given rows (loaders work on a background thread). */
    static void waitForRows(ListView list, int rows) throws InterruptedException {
        // Up to 300 tries of 10 ms, about 3 seconds; it returns quietly on timeout, so the caller
        // must still check the count.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < rows); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static <T> T current(MainActivity activity, Class<T> type) {
        idle();
        // Idling first lets a pending fragment replacement finish before the content frame is
        // read.
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** The laid-out rows of a list, each as its texts joined with " | ". */
    static List<String> rows(ListView list) {
        // A fixed 480x4000 size lays out many rows, since only laid-out rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Hidden or gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The separator goes only between texts, e.g. "Apple" then "52" gives "Apple | 52".
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    static Calendar day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        // A negative count moves back, rolling over month and year boundaries.
        c.add(Calendar.DATE, daysFromToday);
        return c;
    }

    static void eat(MainActivity activity, int mealId, int foodId, int qnty, Calendar date) {
        // The month is Calendar's zero-based value, as the app's date queries compare it.
        activity.getDatabase().insertEaten(mealId, foodId, qnty, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    static void workout(MainActivity activity, int actId, int duration, float weight, Calendar date) {
        activity.getDatabase().insertWorkout(actId, duration, weight, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    /** The laid-out row view at the given position. */
    static View row(ListView list, int position) {
        rows(list);
        // Children are indexed from the first visible row, e.g. position 5 with first visible 2 is
        // child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void clickItem(ListView list, int position) {
        rows(list);
        // The list is laid out first so the clicked position has a row view.
        shadowOf(list).performItemClick(position);
        idle();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
