/*
 * Clicks the start page's entries and checks which screen each starts, and covers the dialog that
 * appears once when an earlier install is found from a stored current question.
 */
package de.alrerel.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartpageTest extends QuizTestSupport {

    @Test
    public void entriesOpenTheirScreensAndExitCloses() {
        noAutomaticUpdate();
        ActivityStartpage start = Robolectric.setupActivity(ActivityStartpage.class);
        // With noAutomaticUpdate called first, no dialog is expected on opening.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        start.findViewById(R.id.startpage_start_layout).performClick();
        follow(start, ActivityQuestionOverviewSwitchable.class);
        start.findViewById(R.id.startpage_statistics_layout).performClick();
        follow(start, ActivityStatistics.class);
        start.findViewById(R.id.startpage_settings_layout).performClick();
        follow(start, ActivitySettings.class);

        start.findViewById(R.id.startpage_exit_layout).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void newVersionDialogShowsOnceAfterEarlierInstallAndOpensMarket() {
        // A stored current question marks an earlier install, so the dialog shows at once.
        prefs().edit().putLong("settings_current_question", 4).commit();
        ActivityStartpage start = Robolectric.setupActivity(ActivityStartpage.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The link names de.alrerel.quiz2, another package than the rating dialog's.
        assertEquals("market://details?id=de.alrerel.quiz2", market.getDataString());

        // After reset, a second start page with no dialog proves it appears only once.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(ActivityStartpage.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
