/*
 * Maps each navigation drawer item to a new fragment placed through the activity's
 * replaceFragment, sets the matching action bar title and closes the drawer. Every selection is
 * reported as handled by returning true, so the item shows as selected.
 */
package com.veltera.slimassistant;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

class NavItemSelectedListener implements
        NavigationView.OnNavigationItemSelectedListener {

    final MainActivity activity;

    NavItemSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Stays -1 for an item with no case; that value is still passed to setActionBarTitleRes
        // and the drawer still closes.
        int titleRes = -1;

        switch (menuItem.getItemId()) {
            case R.id.nav_menu_today:
                activity.replaceFragment(new DaySummaryFragment(), false);
                titleRes = R.string.title_today;
                break;
            case R.id.nav_menu_calendar:
                activity.replaceFragment(new DiaryFragment(), false);
                titleRes = R.string.title_diary;
                break;
            case R.id.nav_menu_ownfood:
                activity.replaceFragment(new OwnFoodListFragment(), false);
                titleRes = R.string.title_ownfoods;
                break;
            case R.id.nav_menu_ownacts:
                activity.replaceFragment(new OwnActListFragment(), false);
                titleRes = R.string.title_ownacts;
                break;
            case R.id.nav_menu_calculator:
                activity.replaceFragment(new FatPercentFragment(), false);
                titleRes = R.string.title_calc;
                break;
            case R.id.nav_menu_settings:
                // Settings is the only item that passes true to replaceFragment.
                activity.replaceFragment(new PreferencesFragment(), true);
                titleRes = R.string.title_settings;
                break;
        }

        activity.setActionBarTitleRes(titleRes);
        // The drawer closes after the fragment and title change, whichever item was chosen.
        activity.drawerLayout.closeDrawer(activity.navigationView);

        return true;

    }


}
