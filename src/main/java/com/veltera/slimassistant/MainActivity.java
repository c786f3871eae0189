/*
 * Hosts every screen of the app in one content frame, with a toolbar, a navigation drawer and an
 * ad banner. The stored language is applied before the layout is inflated. A fresh start then
 * shows the day summary and, when needed, the drawer, the Play services error dialog and the
 * language chooser. Fragments share the lazily opened DatabaseHelper and the selectedDate
 * Calendar. Top-level screens first clear the back stack while fragmentPopping is set; forms go on
 * the back stack and return through popBackStack.
 */
package com.veltera.slimassistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * The start: a toolbar, the navigation drawer, one content fragment at a time and the ad banner. It
 * holds the database, the selected date and the navigation between the screens.
 */
public class MainActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /** True only while several back-stack entries are popped at once; fragments popped on the way build no view. */
    boolean fragmentPopping;
    /**
     * This holds the default shared preferences, read for the locale, the drawer flag and the
     * review answer.
     */
    SharedPreferences preferences;
    /**
     * This is created and opened on the first getDatabase call and then shared by every caller.
     */
    DatabaseHelper databaseHelper;
    /**
     * getSelectedDate returns this same object, and DaySummaryFragment moves it with add(), so a
     * date change is seen wherever the reference is held.
     */
    Calendar selectedDate = Calendar.getInstance();
    /** Retries of the banner's ad request, counted by InterstitialAdListener. */
    int adRetryCount;
    AdView adView;
    AdRequest adRequest;
    boolean drawerLearned;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    NavDrawerToggle drawerToggle;
    /** Keeps a second Google Play services error dialog away until the first is dismissed. */
    boolean resolvingConnectionError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are loaded before super.onCreate because applyLocale reads them. The locale
        // is also set before setContentView, so the inflated views use the chosen language.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        applyLocale();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavItemSelectedListener(this));
        drawerToggle = new NavDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Calling syncState after the listener is added matches the toggle icon to the drawer's
        // current state.
        drawerToggle.syncState();
        // The flag is stored as a string, and any value other than "true" (in any case) gives
        // false.
        drawerLearned = Boolean.parseBoolean(preferences.getString("user_learned_drawer", "false"));

        adView = (AdView) findViewById(R.id.adView);
        // The listener counts its retries in adRetryCount.
        adView.setAdListener(new InterstitialAdListener(this));
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // After a recreation the fragment manager restores the current screen, so the summary is
        // only added on a fresh start.
        if (savedInstanceState == null) {
            replaceFragment(new DaySummaryFragment(), false);
            setActionBarTitleRes(R.string.title_today);
            navigationView.setCheckedItem(R.id.nav_menu_today);
            // Until the user has opened the drawer once, it opens by itself.
            if (!drawerLearned) {
                drawerLayout.openDrawer(navigationView);
            }
            checkPlayServices();
            // The chooser opens over this activity on every fresh start until a "locale" key is
            // stored.
            if (!preferences.contains("locale")) {
                startActivity(new Intent(this, ChooseLocaleActivity.class));
            }
        }
    }

    /** Applies the language stored by ChooseLocaleActivity, if any. */
    private void applyLocale() {
        String language = preferences.getString("locale", null);
        // No stored language keeps the system language.
        if (language == null) {
            return;
        }
        Locale locale = new Locale(language);
        // The default locale also drives Locale.getDefault() formatting, such as the summary's
        // date text and String.format in the body-fat result.
        Locale.setDefault(locale);
        Resources resources = getBaseContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void checkPlayServices() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The flag is set before the dialog is shown and only cleared through resetConnectionFlag.
        if (result != ConnectionResult.SUCCESS && !resolvingConnectionError) {
            resolvingConnectionError = true;
            ErrorDialogFragment dialog = new ErrorDialogFragment();
            Bundle args = new Bundle();
            // The error code goes to the dialog in its arguments under "dialog_error".
            args.putInt("dialog_error", result);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "errordialog");
        }
    }

    void resetConnectionFlag() {
        // Clearing the flag lets a later checkPlayServices show a dialog again.
        resolvingConnectionError = false;
    }

    public DatabaseHelper getDatabase() {
        // On the first call the helper is created and opened, and later calls return that same
        // instance.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(this);
            databaseHelper.open();
        }
        return databaseHelper;
    }

    public static void savePreference(Context context, String key, String value) {
        // The value is always written as a string, and apply stores it asynchronously. A value
        // read back with getString, like user_learned_drawer, must be saved this way.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Shows the fragment in the content frame. A top-level screen (addToBackStack false) first pops the
     * whole back stack; a screen kept on the back stack returns with back or popBackStack().
     */
    void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // Suppose a form is open over the summary and a drawer item is chosen: the form is popped
        // before the new screen replaces the frame.
        if (!addToBackStack && manager.getBackStackEntryCount() > 0) {
            // The flag is true only around the synchronous pop, so fragments brought back by it
            // build no view. It is false again before the replace transaction, which commits later
            // and builds normally.
            fragmentPopping = true;
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentPopping = false;
        }
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** Returns from a form to the top-level screen it was opened from. */
    void popBackStack() {
        // The keyboard is hidden while the focused view is still attached; with no focus,
        // hideKeyboard does nothing.
        hideKeyboard(getCurrentFocus());
        // A null name with INCLUSIVE pops every entry. So summary, then food list, then eaten
        // editor returns straight to the summary.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    void setActionBarTitleRes(int titleRes) {
        getSupportActionBar().setTitle(titleRes);
    }

    /** The banner hides on the forms, where the keyboard takes the room. */
    void updateAdVisibility(String screen) {
        // Names are matched by prefix: "AddOwnActFragment" and "ActivityFragment" hide the banner,
        // while "SummaryFragment" shows it.
        boolean form = screen.startsWith("Add") || screen.startsWith("ActivityFragment");
        adView.setVisibility(form ? View.GONE : View.VISIBLE);
    }

    /**
     * The call toggles instead of showing, so a keyboard that is already up is hidden.
     */
    void toggleKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    void hideKeyboard(View view) {
        // A null view, such as when nothing has focus, is ignored.
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    Calendar getSelectedDate() {
        return selectedDate;
    }

    /** Shows the summary of the given day (a diary row). */
    void selectDate(Calendar date) {
        // The reference is replaced; the new DaySummaryFragment reads it through getSelectedDate
        // in onCreateView.
        selectedDate = date;
        replaceFragment(new DaySummaryFragment(), false);
        setActionBarTitleRes(R.string.title_today);
        navigationView.setCheckedItem(R.id.nav_menu_today);
    }

    /** The date picked in DatePickerDialogFragment goes to the day summary on screen. */
    void setWorkingDate(Calendar date) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // If another screen is in the frame, the picked date is not applied.
        if (fragment instanceof DaySummaryFragment) {
            ((DaySummaryFragment) fragment).setWorkingDate(date);
        }
    }

    void showDatePickerDialog(DialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Each screen opened this way goes on the back stack with a single int argument.
     */
    private void showFragment(Fragment fragment, String key, int value) {
        Bundle args = new Bundle();
        args.putInt(key, value);
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    void showEatenEditor(int eatenId, int foodId, int mealId) {
        AddEatenProduct fragment = new AddEatenProduct();
        Bundle args = new Bundle();
        // The editor gets the three ids under these keys.
        args.putInt("mEaten_id", eatenId);
        args.putInt("mFood_id", foodId);
        args.putInt("mMeal_id", mealId);
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    void onAddMealSelected(int mealId) {
        showFragment(new FoodListFragment(), "meal_id", mealId);
    }

    /** A summary row: a meal's entries, or with _id 1000 (the day total) all entries and workouts. */
    void onShowMealSelected(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        // The total row's _id of 1000 is passed as meal_id too.
        showFragment(new MealSummaryFragment(), "meal_id", cursor.getInt(cursor.getColumnIndex("_id")));
    }

    void onAddActivity(int workoutId) {
        // ButtonClickListener inserts a new workout when this id is negative and updates the
        // workout otherwise.
        showFragment(new ActivityFragment(), "mWorkout_id", workoutId);
    }

    void showFoodFragment(int foodId) {
        showFragment(new AddOwnFoodFragment(), "mFood_id", foodId);
    }

    void showHelpFragment() {
        replaceFragment(new FatRankingFragment(), true);
    }

    void showGetProDialog() {
        DialogFactory.createMessageDialog(this, getString(R.string.dialog_pro_message),
                getString(R.string.dialog_button_ok)).show();
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen screen) {
        PreferencesFragment fragment = new PreferencesFragment();
        Bundle args = new Bundle();
        // ARG_PREFERENCE_ROOT makes the new fragment open at the nested screen. Returning true
        // tells the caller the screen change is handled.
        args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, screen.getKey());
        fragment.setArguments(args);
        replaceFragment(fragment, true);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to handle the home button.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_weight) {
            // The weight of the selected date.
            EditText input = new EditText(this);
            // The field accepts digits and a decimal point.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            float weight = getDatabase().getWeight(selectedDate);
            // A weight of 0 or less leaves the field empty instead of showing "0.0"; 72.5 is shown
            // as "72.5".
            if (weight > 0) {
                input.setText(Float.toString(weight));
            }
            // ValueDialogClickListener gets the input field to read the entered value.
            DialogFactory.createEditDialog(this, getString(R.string.dialog_weight_title), input,
                    new ValueDialogClickListener(this, input)).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about configuration changes so its icon stays correct.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /** Leaving from the root screen asks for a review until the answer is stored. */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            // An open drawer takes the back press first.
            drawerLayout.closeDrawer(navigationView);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0 && preferences.getInt("review", 0) == 0) {
            // The dialog is shown instead of leaving, so this back press does not close the
            // activity.
            DialogFactory.createReviewDialog(this, getString(R.string.dialog_review_title),
                    getString(R.string.dialog_review_message), getString(R.string.dialog_review_ok),
                    getString(R.string.dialog_review_later), getString(R.string.dialog_review_never),
                    new ReviewDialogClickListener(this)).show();
        } else {
            // Otherwise the default handling pops a back-stack entry or finishes the activity.
            super.onBackPressed();
        }
    }
}
