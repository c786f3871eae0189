package com.veltera.slimassistant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's part: starts the app and prints what its first screen shows. Run: mvn -B test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void printFirstScreen() {
        MainActivity activity = AppTestSupport.start();
        DaySummaryFragment summary = AppTestSupport.current(activity, DaySummaryFragment.class);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Date:  " + summary.textWorkDate.getText());
        for (String row : AppTestSupport.rows(summary.mealList)) {
            System.out.println("  " + row);
        }
    }
}
