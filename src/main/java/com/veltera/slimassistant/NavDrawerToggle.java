/*
 * Drawer toggle linked to the toolbar. The first time the drawer opens it sets the activity's
 * drawerLearned flag and saves it as the "user_learned_drawer" preference string. Opening and
 * closing both invalidate the options menu so the activity rebuilds it for the new drawer state.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class NavDrawerToggle extends ActionBarDrawerToggle {

    final MainActivity activity;

    NavDrawerToggle(MainActivity activity, Activity hostActivity,
                            DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // The preference is written only once; later openings skip the write.
        if(!activity.drawerLearned) {
            activity.drawerLearned = true;
            MainActivity.savePreference(activity.getBaseContext(), "user_learned_drawer", Boolean.toString(activity.drawerLearned));
        }
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
    }
}
