/*
 * Drives the help screen with the page list assigned to its static helpImages field and an
 * optional callFrom extra, then reads which drawable the current pager page shows. When launched
 * from the splash screen, Next steps through the pages and, after the last one, records that the
 * first run is done and opens login. When launched from elsewhere, Skip only closes the screen.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortevan.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class HelpActivityTest extends AppTestCase {

    private HelpActivity open(String callFrom, Integer... images) {
        // Assigned before the start, so the screen pages through exactly these drawables.
        HelpActivity.helpImages = new ArrayList<>(Arrays.asList(images));
        Intent intent = new Intent(app, HelpActivity.class);
        // A null callFrom leaves the extra out of the intent entirely.
        if (callFrom != null) {
            intent.putExtra("callFrom", callFrom);
        }
        return start(HelpActivity.class, intent);
    }

    private int shownImage(HelpActivity help) {
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        // instantiateItem returns the fragment for the pager's current position, so the image view
        // read is on the page actually shown.
        FirstFragment page = (FirstFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        View image = page.getView().findViewById(R.id.iv_first_fragment);
        // Compares resource ids rather than pixels, using the id the background drawable was
        // created from.
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstRunHelpPagesThroughThenRecordsItAndOpensLogin() {
        HelpActivity help = open("SplashActivity", R.drawable.help1, R.drawable.help2);
        assertEquals(R.drawable.help1, shownImage(help));
        click(help, R.id.txtNext);
        assertEquals(R.drawable.help2, shownImage(help));
        // Nothing is started while a page remains.
        assertNull(started(help));

        click(help, R.id.txtNext);
        assertEquals("No", PrefsHelper.getString(app, "is_first_time"));
        assertEquals(LoginActivity.class.getName(), started(help).getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpOpenedElsewhereJustCloses() {
        HelpActivity help = open("RecordingsListActivity", R.drawable.help4);
        assertEquals(R.drawable.help4, shownImage(help));
        click(help, R.id.txtSkip);
        assertTrue(help.isFinishing());
        assertNull(started(help));
        // The first-run flag stays unset and reads as an empty string.
        assertEquals("", PrefsHelper.getString(app, "is_first_time"));
    }
}
