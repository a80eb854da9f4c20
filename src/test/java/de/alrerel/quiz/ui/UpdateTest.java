/*
 * Tests loading the question catalogue from the local test server: the first start, a manual
 * update after the catalogue file is edited, failure without a server, and when opening the
 * overview starts an automatic update. Background work is finished explicitly after each open or
 * menu click so results and toasts are in place before they are checked.
 */
package de.alrerel.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.R;
import de.alrerel.quiz.model.questions.QuestionManager;
import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateTest extends QuizTestSupport {

    @Test
    public void firstStartDownloadsAndLaterUpdatesKeepProgress() throws Exception {
        startServer();
        ActivityQuestionOverviewSwitchable overview = Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        finishBackgroundWork();
        // The first open updates by itself and loads all 12 catalogue questions, filling two
        // overview pages.
        assertEquals("... Updaten beendet (12 neue Fragen)", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ViewPager) overview.findViewById(R.id.question_overview_pager)).getAdapter().getCount());

        Context context = RuntimeEnvironment.getApplication();
        QuestionManager.getInstance().setAsSolved(context, 1);
        // The stub server reads the catalogue file on every request, so the next update serves the
        // edited text.
        String data = new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8);
        Files.write(catalogue, data.replace("Wie heißt die Hauptstadt", "Was ist die Hauptstadt").getBytes(StandardCharsets.UTF_8));
        shadowOf(overview).clickMenuItem(R.id.overview_menu_update_now);
        finishBackgroundWork();
        // Changed text is no new question: the count is 0, the text is replaced, and the solved
        // flag survives.
        assertEquals("... Updaten beendet (0 neue Fragen)", ShadowToast.getTextOfLatestToast());
        VOQuestionAnswer first = QuestionManager.getInstance().getQuestion(context, 1);
        assertEquals("Was ist die Hauptstadt von Deutschland?", first.getQuestion());
        assertTrue(first.isSolved());
    }

    @Test
    public void closedOverviewNoLongerHearsUpdates() throws Exception {
        startServer();
        noAutomaticUpdate();
        Robolectric.buildActivity(ActivityQuestionOverviewSwitchable.class).setup().destroy();
        ActivityQuestionOverviewSwitchable overview = Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        ShadowToast.reset();
        shadowOf(overview).clickMenuItem(R.id.overview_menu_update_now);
        finishBackgroundWork();
        assertEquals("... Updaten beendet (12 neue Fragen)", ShadowToast.getTextOfLatestToast());
        // Exactly two toasts are expected, leaving no room for the destroyed overview to report
        // the update as well.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failedUpdateShowsFailureToast() throws Exception {
        // No server is started, so the update on opening must fail.
        Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        finishBackgroundWork();
        assertEquals("Fehler beim Herunterladen neuer Updates... Keine Internetverbindung?", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the overview after the first start and tells whether it started an update. */
    private static boolean updatesWhenOpened(boolean auto, String interval, int daysSinceUpdate) throws Exception {
        // The L keeps the product long: 40 days are 3,456,000,000 ms, beyond the int range.
        String last = new SimpleDateFormat("ddMMyyyy").format(new Date(System.currentTimeMillis() - daysSinceUpdate * 86400000L));
        prefs().edit().putBoolean("settings_is_version_4_started_yet", false).putBoolean("settings_autoupdate_key", auto)
                .putString("settings_update_interval_key", interval).putString("settings_last_update", last).commit();
        ShadowToast.reset();
        Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        // The start toast is checked first, then the update is run out so it cannot spill into the
        // next call.
        boolean started = ShadowToast.showedToast("Starte Update...");
        finishBackgroundWork();
        return started;
    }

    @Test
    public void automaticUpdateWaitsForTheChosenInterval() throws Exception {
        addQuestions(1, 0);
        // Each interval is tried past and inside its span: 2 and 0 days, 8 and 5, 40 and 20; with
        // automatic updates off even 40 days start nothing.
        assertTrue(updatesWhenOpened(true, "DAILY", 2));
        assertEquals(false, updatesWhenOpened(true, "DAILY", 0));
        assertTrue(updatesWhenOpened(true, "WEEKLY", 8));
        assertEquals(false, updatesWhenOpened(true, "WEEKLY", 5));
        assertTrue(updatesWhenOpened(true, "MONTHLY", 40));
        assertEquals(false, updatesWhenOpened(true, "MONTHLY", 20));
        assertEquals(false, updatesWhenOpened(false, "DAILY", 40));
    }
}
