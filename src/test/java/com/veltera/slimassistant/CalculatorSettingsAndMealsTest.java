/*
 * Robolectric tests that drive the main activity through its navigation menu to check three
 * features: the body-fat calculator, the profile screen that recomputes a daily calorie target,
 * and the meal list editor. Static helpers open each screen and fill in its inputs. The tests then
 * read results back from views, shared preferences, toasts, dialogs and, through
 * DatabaseHelperTest.count, the database. showSettings feeds both openProfile and openMeals, and
 * confirm and contextItem drive the meal dialogs the same way a user's taps would.
 */
package com.veltera.slimassistant;

import static com.veltera.slimassistant.AppTestSupport.current;
import static com.veltera.slimassistant.AppTestSupport.idle;
import static com.veltera.slimassistant.AppTestSupport.latestToast;
import static com.veltera.slimassistant.AppTestSupport.rows;
import static com.veltera.slimassistant.DatabaseHelperTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.view.ContextMenu;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorSettingsAndMealsTest {

    /**
     * Performs the calculator entry of the drawer menu and returns the fragment that current then
     * finds on screen.
     */
    static FatPercentFragment showCalculator(MainActivity activity) {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_calculator, 0);
        return current(activity, FatPercentFragment.class);
    }

    /**
     * Spinner position 1 is male and 0 is female, as the preset check in the first test shows. The
     * result text is returned even when the click is refused, so callers can see that an earlier
     * result stays in place.
     */
    static String calculate(FatPercentFragment calculator, int gender, String height, String neck, String waist, String hip) {
        calculator.genderSpinner.setSelection(gender);
        calculator.heightEdit.setText(height);
        calculator.neckEdit.setText(neck);
        calculator.waistEdit.setText(waist);
        calculator.hipEdit.setText(hip);
        calculator.calcButton.performClick();
        return calculator.resultView.getText().toString();
    }

    @Test
    public void theCalculatorGivesBodyFatFromTheMeasuresForBothGenders() {
        MainActivity activity = AppTestSupport.start();
        // A stored height of "181.7" is preset as "181", so the fractional part is cut off rather
        // than rounded.
        activity.preferences.edit().putString("gender", "male").putString("height", "181.7").commit();
        FatPercentFragment calculator = showCalculator(activity);
        assertEquals(1, calculator.genderSpinner.getSelectedItemPosition());
        assertEquals("181", calculator.heightEdit.getText().toString());

        // The result text carries a trailing space after the percent sign. Here the male case is
        // followed by the female case, which also uses the hip measure.
        assertEquals("18.37% ", calculate(calculator, 1, "180", "40", "90", "95"));
        assertEquals("29.93% ", calculate(calculator, 0, "165", "32", "75", "100"));

        // Help opens the ranking fragment, and its back button must return to the calculator
        // rather than to some other screen.
        calculator.helpButton.performClick();
        FatRankingFragment ranking = current(activity, FatRankingFragment.class);
        ranking.backButton.performClick();
        assertTrue(current(activity, Object.class) instanceof FatPercentFragment);

        // The stored value, not the label of the current language, presets the gender.
        try {
            // Locale.setDefault is process-wide, so the finally block restores US whether or not
            // the assertion passes. This keeps later tests from running under the Russian locale.
            activity.preferences.edit().putString("locale", "ru").commit();
            MainActivity russian = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            // Position 1 again under Russian labels shows that the stored "male" value, not a
            // translated label, chooses the spinner entry.
            assertEquals(1, showCalculator(russian).genderSpinner.getSelectedItemPosition());
        } finally {
            java.util.Locale.setDefault(java.util.Locale.US);
        }
    }

    @Test
    public void anEmptyOrNonNumericMeasureShowsTheAlertAndKeepsTheResult() {
        MainActivity activity = AppTestSupport.start();
        FatPercentFragment calculator = showCalculator(activity);
        // With no stored height, a fresh start leaves the height field empty.
        assertEquals("", calculator.heightEdit.getText().toString());
        // A valid result is computed first so the loop can prove that a refused input leaves it
        // unchanged.
        calculate(calculator, 1, "180", "40", "90", "95");

        // The second value has a letter O where a zero would be, giving a non-numeric measure
        // rather than an empty one.
        for (String waist : new String[] { "", "9O" }) {
            assertEquals("18.37% ", calculate(calculator, 1, "180", "40", waist, "95"));
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Fill in all fields with numbers", shadowOf(alert).getMessage().toString());
            alert.dismiss();
        }
    }

    /**
     * Opens the top-level settings screen from the drawer.
     */
    static PreferencesFragment showSettings(MainActivity activity) {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_settings, 0);
        return current(activity, PreferencesFragment.class);
    }

    /**
     * Clicking the "profile" preference keeps the same fragment class on screen but changes which
     * preference screen it shows. Callers check this through the screen key.
     */
    static PreferencesFragment openProfile(MainActivity activity) {
        showSettings(activity).findPreference("profile").performClick();
        return current(activity, PreferencesFragment.class);
    }

    /**
     * Builds a birth date that is yearsAgo years back and then daysLater days forward, and feeds
     * it straight to the fragment's date listener with a null picker view. Calendar.MONTH is
     * zero-based, the same convention onDateSet receives.
     */
    static void birthDate(PreferencesFragment profile, int yearsAgo, int daysLater) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        birth.add(Calendar.DATE, daysLater);
        profile.dateSetListener.onDateSet(null, birth.get(Calendar.YEAR), birth.get(Calendar.MONTH),
                birth.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets the five profile preferences that the target formula reads. The first test's own
     * numbers show that an activity value v acts as a factor of 1 + v/100 (for example "20" gives
     * 1.2 and "37.5" gives 1.375). They also show that target_method "90" gives 0.9.
     */
    static void profile(PreferencesFragment profile, String weight, String height, String gender, String activity,
            String target) {
        ((EditTextPreference) profile.findPreference("weight")).setText(weight);
        ((EditTextPreference) profile.findPreference("height")).setText(height);
        ((ListPreference) profile.findPreference("gender")).setValue(gender);
        ((ListPreference) profile.findPreference("activity")).setValue(activity);
        ((ListPreference) profile.findPreference("target_method")).setValue(target);
    }

    @Test
    public void theProfileRecalculatesTheDailyTargetThatTheDayTotalUses() {
        MainActivity activity = AppTestSupport.start();
        PreferencesFragment profile = openProfile(activity);
        // The screen key confirms that the nested profile screen, not the top settings screen, is
        // shown.
        assertEquals("profile", profile.getPreferenceScreen().getKey());

        profile(profile, "60", "165", "female", "20", "90");
        // Setting the birth date is the step that completes the profile here, and the
        // recalculation follows it at once, as the toast shows.
        birthDate(profile, 30, 0);
        // (9.99*60 + 6.25*165 - 4.92*30 - 161) * 1.2 * 0.9 = 1427.8
        assertEquals("1427", activity.preferences.getString("target_summary", null));
        // The toast has no space after the colon, so this must match exactly.
        assertEquals("Daily target recalculated:1427 kcal", latestToast());
        assertEquals("60 kg", profile.weightPreference.getSummary().toString());
        assertEquals("Female", profile.genderPreference.getSummary().toString());

        // One day short of 30 years is 29 years (whole years by calendar date).
        birthDate(profile, 30, 1);
        // At 29 years: (599.4 + 1031.25 - 142.68 - 161) * 1.08 = 1433.1, cut to 1433. Both values
        // show that the target is truncated, not rounded.
        assertEquals("1433", activity.preferences.getString("target_summary", null));

        // Male: +5 instead of -161.
        profile(profile, "80", "180", "male", "37.5", "100");
        birthDate(profile, 40, 0);
        // (799.2 + 1125 - 196.8 + 5) * 1.375 * 1.0 = 2382.05, truncated to 2382.
        assertEquals("2382", activity.preferences.getString("target_summary", null));

        // Back returns from the profile to the top settings screen, whose summary must already
        // show the new target.
        activity.onBackPressed();
        idle();
        PreferencesFragment settings = current(activity, PreferencesFragment.class);
        assertEquals("2382 kcal", settings.targetSummaryPreference.getSummary().toString());
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_today, 0);
        List<String> rows = rows(current(activity, DaySummaryFragment.class).mealList);
        // Row 4 is the day total, after the four default meal rows.
        assertTrue(rows.get(4), rows.get(4).startsWith("Day total | 0 of 2382 kcal"));
    }

    @Test
    public void aMissingProfileFieldIsListedAndKeepsTheTarget() {
        MainActivity activity = AppTestSupport.start();
        // A stored target lets the test prove that an incomplete profile leaves it untouched.
        activity.preferences.edit().putString("target_summary", "1900").commit();
        PreferencesFragment profile = openProfile(activity);
        ((EditTextPreference) profile.findPreference("weight")).setText("60");
        ((ListPreference) profile.findPreference("target_method")).setValue("90");

        // Only height and birth date are listed as missing, after weight and target method have
        // been set here.
        assertEquals("Complete the following fields:\n - Height\n - Birth date", latestToast());
        assertEquals("1900", activity.preferences.getString("target_summary", null));
        assertEquals("Not set", profile.birthDatePreference.getSummary().toString());
        // Month 0 is January, a set month.
        profile.dateSetListener.onDateSet(null, 1990, Calendar.JANUARY, 15);
        assertEquals("1/15/90", profile.birthDatePreference.getSummary().toString());

        // A lone decimal point is no weight.
        ((EditTextPreference) profile.findPreference("weight")).setText(".");
        assertEquals("Not set", profile.weightPreference.getSummary().toString());
    }

    @Test
    public void theProfileScreenSurvivesARotation() {
        // This test builds the activity itself instead of using AppTestSupport.start, so it sets
        // the locale preference first to get the English screens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("locale", "en").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        openProfile(controller.get());

        // recreate rebuilds the activity as a configuration change would. The restored fragment
        // must still show the profile screen and have weightPreference bound again.
        controller.recreate();
        idle();
        PreferencesFragment profile = current(controller.get(), PreferencesFragment.class);
        assertEquals("profile", profile.getPreferenceScreen().getKey());
        assertTrue(profile.weightPreference != null);
    }

    /**
     * Robolectric records the started intent instead of launching it. The meal activity is
     * therefore built from that same intent, after its action has been checked.
     */
    static MealListActivity openMeals(MainActivity activity) {
        showSettings(activity).findPreference("edit_meal").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("edit_meal_action", intent.getAction());
        return Robolectric.buildActivity(MealListActivity.class, intent).setup().get();
    }

    /**
     * A null text means the dialog has no text field to fill, as with the delete confirmation.
     * idle runs the work the click posts so the list has updated before callers read it.
     */
    static void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null) {
            ((android.widget.EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The menu info carries the row view, position and adapter id that a real long press would
     * give. The anonymous RoboMenuItem returns that info so onContextItemSelected can find the
     * row.
     */
    static RoboMenuItem contextItem(MealListActivity meals, int itemId, int position) {
        rows(meals.getListView());
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                meals.getListView().getChildAt(position), position, meals.getListAdapter().getItemId(position));
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /**
     * Joins the visible row texts with ", " so a whole list can be compared in one string.
     */
    static String meals(MealListActivity meals) {
        return String.join(", ", rows(meals.getListView()));
    }

    @Test
    public void mealsAreAddedRenamedAndDeletedAndTheSummaryFollows() {
        MainActivity activity = AppTestSupport.start();
        MealListActivity meals = openMeals(activity);
        assertEquals("Breakfast, Lunch, Dinner, Snack", meals(meals));

        // The options item opens the name dialog, and the new meal is appended at the end of the
        // list.
        meals.onOptionsItemSelected(new RoboMenuItem(DialogFactory.EDIT_DIALOG));
        confirm("Supper");
        assertEquals("Breakfast, Lunch, Dinner, Snack, Supper", meals(meals));

        // Position 3 is Snack, which is renamed to Tea.
        meals.onContextItemSelected(contextItem(meals, MealListActivity.MENU_RENAME, 3));
        confirm("Tea");
        assertEquals("Breakfast, Lunch, Dinner, Tea, Supper", meals(meals));

        // Deleting a meal in the middle closes the gap in the order.
        meals.onContextItemSelected(contextItem(meals, MealListActivity.MENU_DELETE, 1));
        // Delete asks only for confirmation, so no text is entered.
        confirm(null);
        assertEquals("Breakfast, Dinner, Tea, Supper", meals(meals));
        // Deletion is soft: the Lunch row stays with deleted=1. Supper moves from order 5 to 4, so
        // numbering starts at 1 and stays dense.
        assertEquals(1, count(meals.database, "select count(*) from meals where deleted=1 and meal_name='Lunch'"));
        assertEquals(1, count(meals.database, "select count(*) from meals where order_number=4 and meal_name='Supper'"));

        meals.onOptionsItemSelected(new RoboMenuItem(DialogFactory.EDIT_DIALOG));
        confirm("Night snack");
        // The next new meal takes order 5, right after the four remaining meals.
        assertEquals(1, count(meals.database, "select count(*) from meals where order_number=5 and meal_name='Night snack'"));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_today, 0);
        List<String> rows = rows(current(activity, DaySummaryFragment.class).mealList);
        // Five meals plus the day total give six rows, with Dinner now second and Night snack
        // fifth.
        assertEquals(6, rows.size());
        assertTrue(rows.get(1).startsWith("Dinner |"));
        assertTrue(rows.get(4).startsWith("Night snack |"));
    }

    @Test
    public void anEmptyMealNameChangesNothing() {
        MainActivity activity = AppTestSupport.start();
        MealListActivity meals = openMeals(activity);
        meals.onContextItemSelected(contextItem(meals, MealListActivity.MENU_RENAME, 0));
        // An empty name shows a toast and leaves the list as it was.
        confirm("");

        assertEquals("Meal name", latestToast());
        assertEquals("Breakfast, Lunch, Dinner, Snack", meals(meals));
    }
}
