/*
 * Tests the statistics screen: play time gathered while screens are paused, the solved count, and
 * community figures fetched from the server, with and without questions and a server. The player
 * helper stands for several players by switching the stored app key before each screen opens, and
 * waits for background loading before views are read.
 */
package de.alrerel.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StatisticsTest extends QuizTestSupport {

    private static String text(ActivityStatistics screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** One player opens the statistics with the given app key and current question. */
    private static ActivityStatistics player(String key, long currentQuestion) throws InterruptedException {
        prefs().edit().putString("unique_app_key", key).putLong("settings_current_question", currentQuestion).commit();
        ActivityStatistics screen = Robolectric.setupActivity(ActivityStatistics.class);
        // Lets the server answer and any error toast arrive before the caller reads the views.
        finishBackgroundWork();
        return screen;
    }

    @Test
    public void showsMinutesPlayedAndSolvedQuestions() {
        addQuestions(12, 3);
        noAutomaticUpdate();
        ActivityController<ActivityStartpage> start = Robolectric.buildActivity(ActivityStartpage.class).setup();
        // 150 s on the start page, stored when it pauses, show as '2 Minuten', so 2.5 minutes are
        // not rounded up; 30 s more on a statistics screen make 180 s, '3 Minuten'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        start.get().findViewById(R.id.startpage_statistics_layout).performClick();
        start.pause();
        ActivityStatistics screen = follow(start.get(), ActivityStatistics.class);
        assertEquals("2 Minuten", text(screen, R.id.tv_stat_time_played_text));
        assertEquals("3 von 12", text(screen, R.id.tv_stat_solved_qs_text));

        ActivityController<ActivityStatistics> shown = Robolectric.buildActivity(ActivityStatistics.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shown.pause();
        assertEquals("3 Minuten", text(Robolectric.setupActivity(ActivityStatistics.class), R.id.tv_stat_time_played_text));
    }

    @Test
    public void showsLoadErrorsWithoutQuestionsOrServer() throws Exception {
        // The destroyed first screen's work is finished before the reset, so none of its toasts
        // reach the count below.
        Robolectric.buildActivity(ActivityStatistics.class).setup().destroy();
        finishBackgroundWork();
        ShadowToast.reset();
        ActivityStatistics screen = player("einSpieler", 1);
        // Both loads fail, but only the statistics error is a toast; the question error shows only
        // in its text view.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Fragen konnten nicht geladen werden", text(screen, R.id.tv_stat_solved_qs_text));
        assertEquals("Statistik konnte nicht geladen werden", ShadowToast.getTextOfLatestToast());
        assertEquals("Statistik konnte nicht geladen werden", text(screen, R.id.tv_stat_overview_all_text));
    }

    @Test
    public void showsCommunityFiguresAndGroupsThemByTens() throws Exception {
        // Each new app key counts as a separate player with its current question.
        startServer();
        addQuestions(25, 0);
        // Current question 21 means 20 solved; the player at 12 is left out, and two players
        // switch 'hat' to 'haben'.
        assertEquals("1 Spieler hat bereits 20 Fragen gelöst.\nTippe hier für die ganze Statistik.",
                text(player("ersterSpieler", 21), R.id.tv_stat_overview_all_text));
        player("zweiterSpieler", 12);
        ActivityStatistics screen = player("dritterSpieler", 21);
        assertEquals("2 Spieler haben bereits 20 Fragen gelöst.\nTippe hier für die ganze Statistik.",
                text(screen, R.id.tv_stat_overview_all_text));

        screen.findViewById(R.id.tv_stat_overview_all_text).performClick();
        ScrollView popup = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ViewGroup rows = (ViewGroup) popup.getChildAt(0);
        StringBuilder table = new StringBuilder();
        // Row 0 is the header; the others group current questions by tens up to 25, the number of
        // questions, counting 12 in '11 - 20' and both 21s in '21 - 25'.
        for (int i = 0; i < 4; i++) {
            table.append(((TextView) rows.getChildAt(i).findViewById(R.id.current_question)).getText()).append('=')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.number_of_players)).getText()).append(';');
        }
        assertEquals("Aktuelle Frage=Spieler;1 - 10=0;11 - 20=1;21 - 25=2;", table.toString());
    }
}
