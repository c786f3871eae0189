/*
 * Robolectric tests that drive MainActivity through its first start, drawer navigation, back
 * handling and the language choice, using AppTestSupport to start the activity, flush the main
 * looper and read the current fragment and list rows. Each test builds its own activities. Some
 * build several in turn and rely on default preferences such as "locale" and "review", which one
 * start writes and the next start reads. Dialog checks go through
 * ShadowAlertDialog.getLatestDialog, so a test compares the latest dialog before and after an
 * action to tell whether a new one appeared.
 */
package com.veltera.slimassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTodaysSummaryWithTheAssetMealsAndTheDrawer() {
        // This is the only test that passes false to start and the only one that asserts the
        // first-run drawer and the error dialog; the other tests call start() with no argument.
        MainActivity activity = AppTestSupport.start(false);

        DaySummaryFragment summary = AppTestSupport.current(activity, DaySummaryFragment.class);
        assertNotNull(summary);
        assertEquals("Today", activity.getSupportActionBar().getTitle().toString());
        List<String> rows = AppTestSupport.rows(summary.mealList);
        // Index 4 is the day total row. With nothing eaten, both the first row and the total start
        // at 0.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Breakfast | 0"));
        assertTrue(rows.get(4), rows.get(4).startsWith("Day total | 0 of 2000 kcal"));

        Menu drawer = activity.navigationView.getMenu();
        // The six entries match the six drawer ids walked through in
        // everyDrawerItemReachesItsScreenAndReturnsToTheTopLevel.
        assertEquals(6, drawer.size());
        assertNotNull(drawer.findItem(R.id.nav_menu_settings));
        // First run: the drawer opens until the user has learned it.
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.navigationView));
        // No Google Play services here: the error dialog shows.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("errordialog"));

        // The window lays out the screen below the toolbar; the empty banner takes no more than 50 dp.
        View window = activity.getWindow().getDecorView();
        // Without an explicit measure and layout, the views keep a height of 0, and the height
        // checks below would fail.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        float density = activity.getResources().getDisplayMetrics().density;
        // The banner limit scales with density: 50 px at density 1, 150 px at density 3.
        assertTrue(activity.findViewById(R.id.adView).getHeight() <= Math.round(50 * density));
        // The content frame must get more than half the screen, that is, more than 960 px.
        assertTrue(activity.findViewById(R.id.content_frame).getHeight() > 1920 / 2);
        assertTrue(summary.mealList.getHeight() > 0);
    }

    @Test
    public void thePlayServicesDialogOnceAnsweredDoesNotComeBack() {
        // The activity is built directly rather than through AppTestSupport.start so the
        // controller stays at hand for the lifecycle steps below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Answering the dialog with its positive button is what the later restart must remember.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // A full stop and restart runs onStart and onResume again, where the availability check
        // could show the dialog a second time.
        controller.pause().stop().restart().start().resume();
        AppTestSupport.idle();
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("errordialog"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void theLanguagePickedOnTheFirstStartIsStoredAndAppliedAtTheNextStart() {
        // Picking Russian changes the JVM default locale, so the finally block restores it to keep
        // later tests in English.
        try {
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            // With no stored locale, the first start launches the chooser, and its intent is
            // reused to build that activity.
            Intent next = shadowOf(first.get()).getNextStartedActivity();
            assertEquals(ChooseLocaleActivity.class.getName(), next.getComponent().getClassName());

            ChooseLocaleActivity chooser = Robolectric.buildActivity(ChooseLocaleActivity.class, next).setup().get();
            ListView languages = chooser.getListView();
            assertEquals(2, languages.getCount());
            // Position 1 is the entry that stores "ru", as the assertion below shows.
            shadowOf(languages).performItemClick(1);
            assertTrue(chooser.isFinishing());
            assertEquals("ru", PreferenceManager.getDefaultSharedPreferences(chooser).getString("locale", null));
            // The first activity is destroyed before the second start, so only the stored
            // preference carries the choice over.
            first.pause().stop().destroy();

            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
            AppTestSupport.idle();
            assertEquals("Сегодня", second.get().getSupportActionBar().getTitle().toString());
            // The locale is stored now, so the second start launches no chooser.
            assertEquals(null, shadowOf(second.get()).getNextStartedActivity());
            assertEquals("Калькулятор жира",
                    second.get().navigationView.getMenu().findItem(R.id.nav_menu_calculator).getTitle().toString());
            // Opening the calculator checks that fragment layouts also pick up the new locale, not
            // just the drawer titles.
            second.get().navigationView.getMenu().performIdentifierAction(R.id.nav_menu_calculator, 0);
            AppTestSupport.idle();
            assertEquals("Шея, см", ((android.widget.EditText) second.get().findViewById(R.id.editNeck)).getHint());
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void everyDrawerItemReachesItsScreenAndReturnsToTheTopLevel() {
        MainActivity activity = AppTestSupport.start();
        int[] items = { R.id.nav_menu_calendar, R.id.nav_menu_ownfood, R.id.nav_menu_ownacts,
                R.id.nav_menu_calculator, R.id.nav_menu_settings, R.id.nav_menu_today };
        Class<?>[] screens = { DiaryFragment.class, OwnFoodListFragment.class, OwnActListFragment.class,
                FatPercentFragment.class, PreferencesFragment.class, DaySummaryFragment.class };
        String[] titles = { "Diary", "Own foods", "Own activities", "Body fat calculator", "Settings", "Today" };
        // Each pass opens the help form first, so a back stack entry exists when the drawer item
        // is chosen.
        for (int i = 0; i < items.length; i++) {
            // A form opened from the current screen is left by the drawer choice.
            activity.showHelpFragment();
            AppTestSupport.idle();
            activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            // Object.class accepts whatever fragment is current, so the class check below can
            // compare it.
            Object screen = AppTestSupport.current(activity, Object.class);
            assertEquals(screens[i], screen.getClass());
            assertNotNull(((android.support.v4.app.Fragment) screen).getView());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle().toString());
            // Settings is exempt from the empty back stack check: the next test leaves it with the
            // back key and lands on Today.
            if (items[i] != R.id.nav_menu_settings) {
                assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
            }
        }
        // The popping flag must be cleared once every drawer switch has finished.
        assertTrue(!activity.fragmentPopping);
    }

    @Test
    public void todayShowsItsTitleAfterSettingsAndBackAndAfterARotation() {
        MainActivity activity = AppTestSupport.start();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_menu_settings, 0);
        AppTestSupport.idle();
        // Back from settings must both return to the summary and put its title back.
        activity.onBackPressed();
        assertTrue(AppTestSupport.current(activity, Object.class) instanceof DaySummaryFragment);
        assertEquals("Today", activity.getSupportActionBar().getTitle().toString());

        // A fresh activity is recreated, as a rotation does, to check that the title survives the
        // rebuild.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.current(controller.get(), Object.class) instanceof DaySummaryFragment);
        assertEquals("Today", controller.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void leavingFromTheRootScreenAsksForAReviewUntilItIsAnswered() {
        MainActivity activity = AppTestSupport.start();
        // The Play services error dialog is the latest dialog after start; later checks compare
        // against it to tell whether a new dialog appeared.
        android.app.Dialog errorDialog = ShadowAlertDialog.getLatestDialog();
        activity.showHelpFragment();
        AppTestSupport.idle();
        // The first back only pops the help form, so no review dialog appears yet.
        activity.onBackPressed();
        assertTrue(AppTestSupport.current(activity, Object.class) instanceof DaySummaryFragment);
        assertEquals(errorDialog, ShadowAlertDialog.getLatestDialog());

        // A back press on the root screen asks for a review.
        activity.onBackPressed();
        AlertDialog review = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you like the app?", shadowOf(review).getTitle().toString());
        // The negative answer stores review=1 and finishes the activity.
        review.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals(1, activity.preferences.getInt("review", 0));
        assertTrue(activity.isFinishing());

        // The preference set above is still present, so this back press finishes at once with no
        // new dialog.
        MainActivity again = AppTestSupport.start();
        errorDialog = ShadowAlertDialog.getLatestDialog();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(errorDialog, ShadowAlertDialog.getLatestDialog());

        // "Rate" opens this app's store page.
        MainActivity rating = AppTestSupport.start();
        // Resetting review to 0 makes the review dialog appear again.
        rating.preferences.edit().putInt("review", 0).commit();
        rating.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // The positive answer starts a view intent for the app's store page, built from its
        // package name.
        assertEquals("http://play.google.com/store/apps/details?id=com.veltera.slimassistant",
                shadowOf(rating).getNextStartedActivity().getDataString());
    }
}
