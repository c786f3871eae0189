/*
 * Robolectric tests for workouts and user-made foods and activities, entered through the
 * fragments' own views and then checked in list rows, computed calories and database rows. Helpers
 * open screens from the drawer or through MainActivity methods and return the fragment that
 * AppTestSupport.current reports. Lists that load asynchronously are awaited by polling with short
 * sleeps and looper flushes. Database checks run select count(*) queries through
 * DatabaseHelperTest.count. Calorie figures are traced where they are derived.
 */
package com.veltera.slimassistant;

import static com.veltera.slimassistant.AppTestSupport.clickItem;
import static com.veltera.slimassistant.AppTestSupport.current;
import static com.veltera.slimassistant.AppTestSupport.day;
import static com.veltera.slimassistant.AppTestSupport.idle;
import static com.veltera.slimassistant.AppTestSupport.latestToast;
import static com.veltera.slimassistant.AppTestSupport.row;
import static com.veltera.slimassistant.AppTestSupport.rows;
import static com.veltera.slimassistant.DatabaseHelperTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsAndOwnItemsTest {

    /**
     * Scans the spinner's cursor rows, where column 1 holds the activity name, and returns the
     * first matching position. It throws an AssertionError naming the activity, so a failure shows
     * which name was missing.
     */
    static int positionOf(android.widget.Spinner spinner, String actName) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Cursor) spinner.getItemAtPosition(i)).getString(1).equals(actName)) {
                return i;
            }
        }
        throw new AssertionError(actName);
    }

    /**
     * The tests pass -1 when no workout exists yet.
     */
    static ActivityFragment openWorkout(MainActivity activity, int workoutId) {
        activity.onAddActivity(workoutId);
        return current(activity, ActivityFragment.class);
    }

    @Test
    public void aWorkoutShowsItsCaloriesIsSavedAndIsSubtractedFromTheDay() {
        MainActivity activity = AppTestSupport.start();
        // The weight stored for today feeds the calorie formula; without it, the workout form
        // refuses to compute.
        activity.getDatabase().saveWeight(day(0), 70f);
        AppTestSupport.eat(activity, 2, 2, 200, day(0));   // 484 kcal
        DaySummaryFragment summary = current(activity, DaySummaryFragment.class);
        // The add-workout button sits on the day total row, index 4.
        row(summary.mealList, 4).findViewById(R.id.insertActButton).performClick();
        ActivityFragment workout = current(activity, ActivityFragment.class);

        // 47 entries come with no own activities; two own activities raise this to 49 in a later
        // test.
        assertEquals(47, workout.exerciseSpinner.getCount());
        workout.exerciseSpinner.setSelection(positionOf(workout.exerciseSpinner, "Running: 12 km / h"));
        // Idling lets the spinner's selection listener run before the duration is typed.
        idle();
        workout.durationField.setText("30");
        // 0.1 * 30 min * 70 kg * 2.254 = 473.34
        assertEquals("473", workout.caloriesView.getText().toString());
        // 0.1 * 45 * 70 * 2.254 = 710.01, shown as 710.
        workout.durationField.setText("45");
        assertEquals("710", workout.caloriesView.getText().toString());
        // Text that is not a number gives 0 calories rather than an error.
        workout.durationField.setText("x");
        assertEquals("0", workout.caloriesView.getText().toString());
        workout.durationField.setText("30");
        workout.addButton.performClick();

        summary = current(activity, DaySummaryFragment.class);
        // 484 kcal eaten minus 473 kcal burned leaves 11.
        assertTrue(rows(summary.mealList).get(4).startsWith("Day total | 11 of 2000 kcal"));

        // A workout entry opens for editing; saving updates it.
        clickItem(summary.mealList, 4);
        MealSummaryFragment entries = current(activity, MealSummaryFragment.class);
        clickItem(entries.foodList, 1);
        workout = current(activity, ActivityFragment.class);
        assertEquals("Running: 12 km / h", ((Cursor) workout.exerciseSpinner.getSelectedItem()).getString(1));
        workout.durationField.setText("60");
        workout.exerciseSpinner.setSelection(positionOf(workout.exerciseSpinner, "Swimming"));
        idle();
        workout.addButton.performClick();
        // The total count of 1 shows that saving updated the workout in place instead of inserting
        // a second one.
        assertEquals(1, count(activity.getDatabase(), "select count(*) from workouts where duration=60 and act_id=37"));
        assertEquals(1, count(activity.getDatabase(), "select count(*) from workouts"));
    }

    @Test
    public void withoutAWeightTheWorkoutAsksForItAndSavesNothing() {
        MainActivity activity = AppTestSupport.start();
        ActivityFragment workout = openWorkout(activity, -1);
        // Without a stored weight, a toast asks for the weight and the calories field stays empty.
        assertEquals("Enter your weight first", latestToast());
        assertEquals("", workout.caloriesView.getText().toString());

        workout.addButton.performClick();
        assertEquals(0, count(activity.getDatabase(), "select count(*) from workouts"));
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 s, until the list fragment's cursor has loaded.
     */
    static OwnFoodListFragment showOwnFoods(MainActivity activity) throws InterruptedException {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_ownfood, 0);
        OwnFoodListFragment foods = current(activity, OwnFoodListFragment.class);
        for (int i = 0; i < 300 && foods.cursor == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return foods;
    }

    /**
     * Each setText may recompute the calorie field. The form is returned so a call can be chained
     * into the next step.
     */
    static AddOwnFoodFragment fillFood(AddOwnFoodFragment form, String name, String protein, String fat, String carb) {
        form.nameEdit.setText(name);
        form.proteinEdit.setText(protein);
        form.fatEdit.setText(fat);
        form.carbEdit.setText(carb);
        return form;
    }

    @Test
    public void ownFoodsAreAddedEditedSearchedAndDeleted() throws Exception {
        MainActivity activity = AppTestSupport.start();
        OwnFoodListFragment foods = showOwnFoods(activity);
        assertEquals(0, foods.listView.getCount());

        String[][] made = { { "Apple pie", "3", "11", "35" }, { "Green apple", "0.5", "0", "10" },
                { "Juice,apple", "0", "0", "11" }, { "Pineapple", "0.5", "0", "12" } };
        for (int i = 0; i < made.length; i++) {
            // The "new" menu item opens an empty add form.
            foods.onOptionsItemSelected(new RoboMenuItem(R.id.newItem));
            AddOwnFoodFragment form = fillFood(current(activity, AddOwnFoodFragment.class), made[i][0], made[i][1],
                    made[i][2], made[i][3]);
            form.addButton.performClick();
            foods = current(activity, OwnFoodListFragment.class);
            // Waits until the list shows one row per food saved so far.
            AppTestSupport.waitForRows(foods.listView, i + 1);
        }
        List<String> rows = rows(foods.listView);
        // 3*4 + 11*9 + 35*4 = 251
        assertEquals("Apple pie | 251 kcal | P 3 F 11 C 35", rows.get(0));
        assertEquals(4, rows.size());

        // Two characters filter at a word start, after a space and after a comma.
        foods.searchField.setText("ap");
        AppTestSupport.waitForRows(foods.listView, 3);
        // The count is polled again for up to about 1 s before the rows are read.
        for (int i = 0; i < 100 && foods.listView.getCount() != 3; i++) {
            Thread.sleep(10);
            idle();
        }
        rows = rows(foods.listView);
        assertEquals(3, rows.size());
        // In the sorted list, Juice,apple comes last of the three matches.
        assertTrue(rows.get(2), rows.get(2).startsWith("Juice,apple"));
        foods.searchField.setText("");

        // Tapping a row edits it.
        foods = showOwnFoods(activity);
        AppTestSupport.waitForRows(foods.listView, 4);
        clickItem(foods.listView, 1);
        AddOwnFoodFragment form = current(activity, AddOwnFoodFragment.class);
        assertEquals("Green apple", form.nameEdit.getText().toString());
        // 0.5*4 + 0*9 + 10*4 = 42.
        assertEquals("42", form.calEdit.getText().toString());
        form.fatEdit.setText("1");
        form.addButton.performClick();
        // Raising fat to 1 adds 9 kcal: 42 + 9 = 51.
        assertEquals(1, count(activity.getDatabase(), "select count(*) from foods where own=1 and fat=1 and cal=51"));

        // Checking two rows opens the action mode without edit; delete removes them.
        foods = showOwnFoods(activity);
        AppTestSupport.waitForRows(foods.listView, 4);
        // Checking rows 0 and 3, Apple pie and Pineapple, starts the action mode.
        row(foods.listView, 0).findViewById(R.id.checked).performClick();
        row(foods.listView, 3).findViewById(R.id.checked).performClick();
        assertNotNull(foods.actionMode);
        // With two rows checked, edit is hidden because it applies to a single row.
        assertTrue(!foods.actionMode.getMenu().findItem(R.id.editItem).isVisible());
        foods.onActionItemClicked(foods.actionMode, foods.actionMode.getMenu().findItem(R.id.deleteItem));
        for (int i = 0; i < 100 && foods.listView.getCount() != 2; i++) {
            Thread.sleep(10);
            idle();
        }
        rows = rows(foods.listView);
        assertEquals(2, rows.size());
        // The two survivors keep their sorted order.
        assertTrue(rows.get(0).startsWith("Green apple"));
        assertTrue(rows.get(1).startsWith("Juice,apple"));
    }

    @Test
    public void anOwnFoodNeedsANameAndSystemFoodsNeedThePro() throws Exception {
        MainActivity activity = AppTestSupport.start();
        activity.showFoodFragment(-1);
        // The name is empty while the macros are valid, so only the name check can block saving.
        AddOwnFoodFragment form = fillFood(current(activity, AddOwnFoodFragment.class), "", "10", "5", "20");
        form.addButton.performClick();
        assertEquals("Enter the name", latestToast());
        assertEquals(0, count(activity.getDatabase(), "select count(*) from foods where own=1"));

        OwnFoodListFragment foods = showOwnFoods(activity);
        // Checking system foods shows the Pro message instead of loading them, and the list stays
        // empty.
        foods.systemFoodsCheckBox.setChecked(true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("System foods come with the Pro version.", shadowOf(dialog).getMessage().toString());
        assertEquals(0, foods.listView.getCount());
    }

    @Test
    public void foodCaloriesFollowTheMacrosAndNegativeMacrosAreStoredAsZero() {
        MainActivity activity = AppTestSupport.start();
        activity.showFoodFragment(-1);
        AddOwnFoodFragment form = fillFood(current(activity, AddOwnFoodFragment.class), "Mix", "10", "5", "20");
        // 10*4 + 5*9 + 20*4 = 165.
        assertEquals("165", form.calEdit.getText().toString());
        form.fatEdit.setText("5,5");   // not a number: counts as 0
        // Fat counts as 0, so 10*4 + 20*4 = 120.
        assertEquals("120", form.calEdit.getText().toString());
        form.proteinEdit.setText("-10");
        form.carbEdit.setText("-2");
        form.fatEdit.setText("10");
        // The stored calories of 42 follow the typed values: -10*4 + 10*9 + -2*4 = 42. The stored
        // protein and carbs are 0.
        form.addButton.performClick();
        assertEquals(1, count(activity.getDatabase(),
                "select count(*) from foods where own=1 and protein=0 and carb=0 and fat=10 and cal=42"));
    }

    /**
     * Unlike showOwnFoods, this helper does not poll, so the activity list is read as soon as the
     * screen is shown.
     */
    static OwnActListFragment showOwnActs(MainActivity activity) {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_ownacts, 0);
        return current(activity, OwnActListFragment.class);
    }

    @Test
    public void ownActivitiesAreAddedEditedDeletedAndOfferedForWorkouts() {
        MainActivity activity = AppTestSupport.start();
        OwnActListFragment acts = showOwnActs(activity);
        assertEquals(0, acts.listView.getCount());

        String[][] made = { { "Yoga", "0.03" }, { "Dancing", "-0.05" } };
        for (String[] act : made) {
            acts.onOptionsItemSelected(new RoboMenuItem(R.id.newItem));
            AddOwnActFragment form = current(activity, AddOwnActFragment.class);
            form.nameEdit.setText(act[0]);
            form.amountEdit.setText(act[1]);
            // The add button is found through the form's view.
            form.getView().findViewById(R.id.addButton).performClick();
            // Going back through the drawer rereads the list after each save.
            acts = showOwnActs(activity);
        }
        List<String> rows = rows(acts.listView);
        assertEquals(2, rows.size());
        // A negative factor is stored as 0.
        assertEquals("Dancing | 0", rows.get(0));
        // Dancing sorts before Yoga, so the edit below taps index 1 to reach Yoga.
        assertEquals("Yoga | 0.03", rows.get(1));

        clickItem(acts.listView, 1);
        AddOwnActFragment form = current(activity, AddOwnActFragment.class);
        assertEquals("Yoga", form.nameEdit.getText().toString());
        form.nameEdit.setText("Yoga, power");
        form.amountEdit.setText("0.04");
        form.getView().findViewById(R.id.addButton).performClick();
        acts = showOwnActs(activity);
        assertEquals("Yoga, power | 0.04", rows(acts.listView).get(1));

        // The own acts join the workout spinner.
        activity.getDatabase().saveWeight(day(0), 80f);
        ActivityFragment workout = openWorkout(activity, -1);
        // The 47 standard entries plus the two own activities give 49.
        assertEquals(49, workout.exerciseSpinner.getCount());
        workout.exerciseSpinner.setSelection(positionOf(workout.exerciseSpinner, "Yoga, power"));
        idle();
        workout.durationField.setText("50");
        // 0.04 * 50 * 80 * 2.254 = 360.64
        assertEquals("360", workout.caloriesView.getText().toString());

        acts = showOwnActs(activity);
        // The long click on row 0 (Dancing) goes straight to the listener, and the confirm
        // dialog's positive button deletes the row.
        acts.listView.getOnItemLongClickListener().onItemLongClick(acts.listView, row(acts.listView, 0), 0,
                acts.listView.getItemIdAtPosition(0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        rows = rows(acts.listView);
        assertEquals(1, rows.size());
        assertEquals("Yoga, power | 0.04", rows.get(0));

        // An emptied factor is stored as 0.
        clickItem(acts.listView, 0);
        form = current(activity, AddOwnActFragment.class);
        form.amountEdit.setText("");
        form.getView().findViewById(R.id.addButton).performClick();
        assertEquals("Yoga, power | 0", rows(showOwnActs(activity).listView).get(0));
    }

    @Test
    public void anOwnActivityNeedsAName() {
        MainActivity activity = AppTestSupport.start();
        OwnActListFragment acts = showOwnActs(activity);
        acts.onOptionsItemSelected(new RoboMenuItem(R.id.newItem));
        AddOwnActFragment form = current(activity, AddOwnActFragment.class);
        // A valid factor is given, so only the missing name can block saving.
        form.amountEdit.setText("0.05");
        form.getView().findViewById(R.id.addButton).performClick();
        assertEquals("Enter the name", latestToast());
        // The toast alone is not enough; the table must also stay without own activities.
        assertEquals(0, count(activity.getDatabase(), "select count(*) from acts where own=1"));
    }
}
