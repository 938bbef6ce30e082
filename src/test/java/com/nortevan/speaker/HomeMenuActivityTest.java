/*
 * Opens home, taps the menu to capture the intent that starts the menu screen, then for each of
 * four items starts a fresh menu from that intent, taps the item, and checks that the matching
 * screen opens and the menu finishes.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class HomeMenuActivityTest extends AppTestCase {

    @Test
    public void opensEachScreenFromHomeMenu() {
        signIn();
        // Parallel arrays: items[i] is expected to open screens[i].
        int[] items = {R.id.txtQuestions, R.id.txtRecordings, R.id.txtCalendar, R.id.txtLicense};
        Class<?>[] screens = {QuestionListActivity.class, RecordingsListActivity.class, CalendarActivity.class, LicenseActivity.class};
        reply(HomeActivityTest.PETS);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.imgMenu);
        Intent menuIntent = started(home);
        for (int i = 0; i < items.length; i++) {
            // A new menu is started each round because tapping an item finishes the previous one.
            HomeMenuActivity menu = start(HomeMenuActivity.class, menuIntent);
            click(menu, items[i]);
            assertEquals(screens[i].getName(), started(menu).getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }
    }
}
