/*
 * Handles the three review prompt buttons, and each one finishes the activity. Positive stores
 * review=1 and opens the app's store page through a view intent built from the package name.
 * Negative stores review=1 without opening anything, and neutral only finishes, leaving the
 * preference unchanged.
 */
package com.veltera.slimassistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ReviewDialogClickListener
		implements DialogInterface.OnClickListener {

	final MainActivity activity;

    ReviewDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    // commit writes synchronously, so the flag is stored before the activity
                    // starts the intent and finishes.
                    activity.preferences.edit().putInt("review", 1).commit();
                    activity.startActivity(browserIntent);
                    activity.finish();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    activity.finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    activity.preferences.edit().putInt("review", 1).commit();
                    activity.finish();
                    break;
            }
        }
    }
