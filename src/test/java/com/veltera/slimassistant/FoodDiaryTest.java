/*
 * Robolectric tests of the food diary. They cover the day summary with meal rows and a day total,
 * moving between days by fling or date picker, and adding a food found by search. They also cover
 * editing and deleting a meal's entries, the weight dialog, and the diary list of days with target
 * indicators. AppTestSupport.eat and workout seed entries, and assertions read rendered row text
 * through rows and database rows through DatabaseHelperTest.count. The ids below name meals and
 * foods in the preset data, and the expected numbers follow from their values per 100 g (bread
 * 242, rice 116 and apple 47 kcal).
 */
package com.veltera.slimassistant;

import static com.veltera.slimassistant.AppTestSupport.clickItem;
import static com.veltera.slimassistant.AppTestSupport.current;
import static com.veltera.slimassistant.AppTestSupport.day;
import static com.veltera.slimassistant.AppTestSupport.eat;
import static com.veltera.slimassistant.AppTestSupport.idle;
import static com.veltera.slimassistant.AppTestSupport.row;
import static com.veltera.slimassistant.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodDiaryTest {

    static final int BREAKFAST = 1, LUNCH = 2, APPLE = 1, BREAD = 2, MILK = 6, RICE = 8;

    /**
     * Makes the activity select the date and returns the day summary fragment that is then shown.
     */
    static DaySummaryFragment showDay(MainActivity activity, Calendar date) {
        activity.selectDate(date);
        return current(activity, DaySummaryFragment.class);
    }

    /**
     * Builds a year-month-day string with a zero-based month, so two calendars compare by day and
     * ignore the time.
     */
    static String dateOf(Calendar date) {
        return date.get(Calendar.YEAR) + "-" + date.get(Calendar.MONTH) + "-" + date.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void todayListsEachMealAndTheDayTotalAgainstTheTarget() {
        MainActivity activity = AppTestSupport.start();
        eat(activity, BREAKFAST, BREAD, 150, day(0));
        eat(activity, LUNCH, RICE, 200, day(0));
        eat(activity, LUNCH, BREAD, 100, day(-1));
        // Adds a workout on act 33 for 30 minutes at a weight of 70 kg.
        AppTestSupport.workout(activity, 33, 30, 70f, day(0));
        activity.preferences.edit().putString("target_summary", "1800").commit();

        List<String> rows = rows(showDay(activity, day(0)).mealList);

        // 242 * 1.5 = 363 and 116 * 2 = 232; the workout burns 0.1 * 30 * 70 * 2.254 = 473.
        assertEquals("Breakfast | 363 | P 12 F 1 C 73 | +", rows.get(0));
        // 116 * 2 = 232; yesterday's 100 g of bread does not count toward today.
        assertEquals("Lunch | 232 | P 4 F 1 C 49 | +", rows.get(1));
        assertEquals("Dinner | 0 | P 0 F 0 C 0 | +", rows.get(2));
        // Row 3 is Snack. The total 122 is 363 + 232 - 473, with the workout's calories taken off.
        // Protein 16 is 12 + 4.
        assertEquals("Day total | 122 of 1800 kcal | P 16 F 2 C 123 | +", rows.get(4));
    }

    @Test
    public void aFlingMovesOneDayAndThePickedDateIsShown() {
        MainActivity activity = AppTestSupport.start();
        eat(activity, LUNCH, BREAD, 100, day(-1));
        eat(activity, LUNCH, RICE, 100, day(1));
        DaySummaryFragment summary = showDay(activity, day(0));
        // The inner listener is created on the fragment, and onFling is called directly with
        // synthetic events that differ only in x.
        DaySummaryFragment.myGestureListener gestures = summary.new myGestureListener();

        // The current cursor is kept so the test can check that changing the day closes it.
        android.database.Cursor todays = summary.mCursor;
        // A rightward move from 100 to 400 goes back one day, so Lunch shows yesterday's 242 kcal
        // of bread.
        gestures.onFling(touch(100), touch(400), 1000, 0);
        assertEquals(dateOf(day(-1)), dateOf(activity.getSelectedDate()));
        assertTrue(todays.isClosed());
        assertTrue(rows(summary.mealList).get(1).startsWith("Lunch | 242 |"));

        // Two leftward flings go from yesterday through today to tomorrow, where Lunch has 116
        // kcal of rice.
        gestures.onFling(touch(400), touch(100), -1000, 0);
        gestures.onFling(touch(400), touch(100), -1000, 0);
        assertEquals(dateOf(day(1)), dateOf(activity.getSelectedDate()));
        assertTrue(rows(summary.mealList).get(1).startsWith("Lunch | 116 |"));

        // A short move is no fling.
        gestures.onFling(touch(300), touch(200), -1000, 0);
        assertEquals(dateOf(day(1)), dateOf(activity.getSelectedDate()));

        // Clicking the date text shows the picker fragment under the tag "datePicker". onDateSet
        // is then called directly as if a date had been chosen.
        summary.textWorkDate.performClick();
        idle();
        DatePickerDialogFragment picker = (DatePickerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker");
        Calendar picked = day(-1);
        picker.onDateSet(null, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        assertEquals(dateOf(picked), dateOf(activity.getSelectedDate()));
        assertTrue(rows(summary.mealList).get(1).startsWith("Lunch | 242 |"));
    }

    /**
     * Only x varies; y is fixed at 100 and both times are 0. The event type does not matter to
     * onFling here.
     */
    static MotionEvent touch(float x) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
    }

    @Test
    public void addingAFoodToAMealStoresItForTheDayAndReturnsToTheTotals() throws Exception {
        MainActivity activity = AppTestSupport.start();
        DaySummaryFragment summary = current(activity, DaySummaryFragment.class);
        // The insert button on row 1 opens the food list for meal 2, Lunch.
        row(summary.mealList, 1).findViewById(R.id.insertButton).performClick();
        FoodListFragment foods = current(activity, FoodListFragment.class);
        assertEquals(LUNCH, foods.mealId);

        assertNotNull(foods.searchView);
        // The query is set without submitting. The test waits for the filtered list to reach four
        // rows before reading it.
        foods.searchView.setQuery("bo", false);
        AppTestSupport.waitForRows(foods.listView, 4);
        List<String> found = rows(foods.listView);
        assertEquals(4, found.size());
        assertEquals("Buckwheat, boiled | 110 kcal | P 4 F 1 C 21", found.get(0));
        assertTrue(found.get(3).startsWith("Rice, boiled"));

        // Row 3 is rice. Its editor starts at 100 and preselects Lunch, read from the spinner
        // item's first column.
        clickItem(foods.listView, 3);
        AddEatenProduct editor = current(activity, AddEatenProduct.class);
        assertEquals("100", editor.qntyText.getText().toString());
        assertEquals(LUNCH, ((android.database.Cursor) editor.mSpinner.getSelectedItem()).getInt(0));
        editor.qntyText.setText("150");
        editor.mAddButton.performClick();

        // Adding returns to the day summary with an empty back stack. 116 * 1.5 = 174, and with no
        // stored target the day total compares against 2000.
        summary = current(activity, DaySummaryFragment.class);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        List<String> rows = rows(summary.mealList);
        assertTrue(rows.get(1), rows.get(1).startsWith("Lunch | 174 |"));
        assertTrue(rows.get(4), rows.get(4).startsWith("Day total | 174 of 2000 kcal"));

        // The food is now among the recently eaten ones, which show without a search.
        activity.onAddMealSelected(BREAKFAST);
        foods = current(activity, FoodListFragment.class);
        AppTestSupport.waitForRows(foods.listView, 1);
        assertTrue(rows(foods.listView).get(0).startsWith("Rice, boiled"));
    }

    @Test
    public void anEmptyQuantityIsRefusedAndStoresNothing() {
        MainActivity activity = AppTestSupport.start();
        // The editor is opened directly for bread in Lunch. An empty quantity then shows a toast,
        // stores no row and leaves the editor on screen.
        activity.showEatenEditor(-1, BREAD, LUNCH);
        AddEatenProduct editor = current(activity, AddEatenProduct.class);
        editor.qntyText.setText("");
        editor.mAddButton.performClick();

        assertEquals("Enter the quantity", AppTestSupport.latestToast());
        assertEquals(0, DatabaseHelperTest.count(activity.getDatabase(), "select count(*) from eaten"));
        assertTrue(current(activity, Object.class) instanceof AddEatenProduct);
    }

    @Test
    public void mealEntriesAreListedEditedAndDeleted() {
        MainActivity activity = AppTestSupport.start();
        eat(activity, BREAKFAST, APPLE, 150, day(0));
        eat(activity, BREAKFAST, MILK, 150, day(0));
        eat(activity, LUNCH, BREAD, 100, day(0));
        eat(activity, LUNCH, BREAD, 100, day(-1));
        AppTestSupport.workout(activity, 33, 30, 70f, day(0));
        DaySummaryFragment summary = showDay(activity, day(0));

        // Row 0 lists only the Breakfast entries.
        clickItem(summary.mealList, 0);
        MealSummaryFragment entries = current(activity, MealSummaryFragment.class);
        List<String> rows = rows(entries.foodList);
        // Scaled per 100 g: 47 * 150 / 100 = 70 (whole numbers), carb 9.8 * 1.5 = 14.7 shows 15.
        assertEquals("Breakfast | Apple | 150 g, 70 kcal | P 1 F 1 C 15", rows.get(0));
        // The meal title appears only on the first row, so the milk row starts with the food name.
        assertEquals("Milk 2.5% | 150 g, 78 kcal | P 4 F 4 C 7", rows.get(1));
        assertEquals(2, rows.size());

        activity.popBackStack();
        summary = current(activity, DaySummaryFragment.class);
        // Clicking row 4, the day total, lists all of today's entries: three foods plus the
        // workout. Yesterday's bread is left out.
        clickItem(summary.mealList, 4);
        entries = current(activity, MealSummaryFragment.class);
        rows = rows(entries.foodList);
        assertEquals(4, rows.size());
        // A title stands on the first row of each meal only.
        assertTrue(rows.get(1), rows.get(1).startsWith("Milk"));
        assertTrue(rows.get(2), rows.get(2).startsWith("Lunch | Bread, wheat | 100 g, 242 kcal"));
        assertEquals("Activity | Running: 12 km / h | 30 min | 473 kcal", rows.get(3));

        // Tapping an entry opens its editor; saving updates the row.
        clickItem(entries.foodList, 2);
        AddEatenProduct editor = current(activity, AddEatenProduct.class);
        assertEquals("100", editor.qntyText.getText().toString());
        editor.qntyText.setText("50");
        editor.mAddButton.performClick();
        assertEquals(1, DatabaseHelperTest.count(activity.getDatabase(), "select count(*) from eaten where qnty=50"));

        // Checking two entries opens the action mode without edit; delete removes them.
        summary = current(activity, DaySummaryFragment.class);
        clickItem(summary.mealList, 4);
        entries = current(activity, MealSummaryFragment.class);
        // Rows 0 and 3 are the apple and the workout. With two rows checked, the edit action is
        // hidden.
        row(entries.foodList, 0).findViewById(R.id.checked).performClick();
        row(entries.foodList, 3).findViewById(R.id.checked).performClick();
        assertNotNull(entries.mActionMode);
        assertTrue(!entries.mActionMode.getMenu().findItem(R.id.editItem).isVisible());
        entries.onActionItemClicked(entries.mActionMode, entries.mActionMode.getMenu().findItem(R.id.deleteItem));
        idle();
        rows = rows(entries.foodList);
        // Milk and the 50 g bread remain, and the deleted workout is gone from its own table.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Breakfast | Milk"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Lunch | Bread, wheat | 50 g"));
        assertEquals(0, DatabaseHelperTest.count(activity.getDatabase(), "select count(*) from workouts"));

        // A requery with more rows than the list began with binds them all, unchecked.
        for (int i = 0; i < 4; i++) {
            eat(activity, LUNCH, RICE, 100, day(0));
        }
        row(entries.foodList, 0).findViewById(R.id.checked).performClick();
        entries.onActionItemClicked(entries.mActionMode, entries.mActionMode.getMenu().findItem(R.id.deleteItem));
        idle();
        assertEquals(5, rows(entries.foodList).size());
        assertEquals(0, entries.mAdapter.countChecked());

        // The older adapter may start without a cursor and take one with rows.
        MealViewCursorAdapter older = new MealViewCursorAdapter(activity, null, entries.foodList, entries, null);
        older.swapCursor(entries.mCursor);
        for (int i = 0; i < older.getCount(); i++) {
            older.getView(i, null, entries.foodList);
        }
        assertEquals(0, older.getCheckedItemCount());
    }

    @Test
    public void theWeightDialogStoresTheWeightOfTheSelectedDate() {
        MainActivity activity = AppTestSupport.start();
        // The date is set on the field directly. The weight dialog then saves to that day only,
        // and the day before stays at 0.
        activity.selectedDate = day(-2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_weight));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("72.5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(72.5f, activity.getDatabase().getWeight(day(-2)), 0.001f);
        assertEquals(0f, activity.getDatabase().getWeight(day(-3)), 0.001f);

        // An emptied entry keeps the stored weight.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_weight));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(72.5f, activity.getDatabase().getWeight(day(-2)), 0.001f);
    }

    @Test
    public void theDiaryListsEveryDayNewestFirstAndMarksDaysOverTheTarget() {
        MainActivity activity = AppTestSupport.start();
        DatabaseHelper database = activity.getDatabase();
        // With the calendar starting three days back, the diary lists four days newest first. Row
        // 0 is today and row 3 is day -3.
        database.db.execSQL("delete from calendar");
        database.insertCalendarDay(day(-3));
        database.saveWeight(day(-3), 70f);
        // A target of 363 equals 150 g of bread (242 * 1.5), so day -2 sits exactly on it.
        activity.preferences.edit().putString("target_summary", "363").commit();
        eat(activity, LUNCH, BREAD, 150, day(-2));   // 363: exactly the target
        eat(activity, LUNCH, BREAD, 200, day(-1));   // 484: over it
        AppTestSupport.workout(activity, 33, 30, 70f, day(-1));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_calendar, 0);
        DiaryFragment diary = current(activity, DiaryFragment.class);
        List<String> rows = rows(diary.list);

        assertEquals(4, rows.size());
        // Yesterday has 484 eaten and 473 burned, and the weight of 70 saved on day -3 is shown
        // for later days too.
        assertTrue(rows.get(1), rows.get(1).endsWith("eaten 484 kcal, burned 473 kcal, weight 70.0 kg"));
        assertTrue(rows.get(2), rows.get(2).endsWith("eaten 363 kcal, burned 0 kcal, weight 70.0 kg"));
        // Today, with nothing eaten, is green.
        assertEquals(R.drawable.indicator_green, indicator(diary, 0));
        assertEquals(R.drawable.indicator_green, indicator(diary, 1)); // 484 - 473 stays under 363
        // Day -2 equals the target and is still green, so reaching the target does not count as
        // going over it.
        assertEquals(R.drawable.indicator_green, indicator(diary, 2));

        // Without the workout, yesterday's 484 is over 363. The diary is reopened to rebuild its
        // rows, and that row turns red.
        database.deleteWorkout(1);
        diary = showDiary(activity);
        assertEquals(R.drawable.indicator_red, indicator(diary, 1));

        // Clicking a diary row selects its date and shows that day's summary.
        clickItem(diary.list, 2);
        DaySummaryFragment summary = current(activity, DaySummaryFragment.class);
        assertEquals(dateOf(day(-2)), dateOf(activity.getSelectedDate()));
        assertTrue(rows(summary.mealList).get(1).startsWith("Lunch | 363 |"));

        // Entries of a deleted meal count 0, and their days stay.
        database.db.execSQL("update meals set deleted = 1 where _id=" + LUNCH);
        rows = rows(showDiary(activity).list);
        assertEquals(4, rows.size());
        assertTrue(rows.get(2), rows.get(2).endsWith("eaten 0 kcal, burned 0 kcal, weight 70.0 kg"));
    }

    /**
     * Navigating to the calendar again builds a new list from the current data.
     */
    static DiaryFragment showDiary(MainActivity activity) {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_calendar, 0);
        return current(activity, DiaryFragment.class);
    }

    /**
     * Returns the drawable resource id that the background of the row's indicator view was created
     * from, as recorded by Robolectric's shadow.
     */
    static int indicator(DiaryFragment diary, int position) {
        return shadowOf(row(diary.list, position).findViewById(R.id.checkIndicator).getBackground()).getCreatedFromResId();
    }
}
