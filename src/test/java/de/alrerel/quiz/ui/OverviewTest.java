/*
 * Drives the paged question overview with questions seeded through the DAO and automatic updates
 * switched off. One test checks the page count, the starting page, which icons open a question and
 * the screen that opens. The other checks the go-to-page dialog.
 */
package de.alrerel.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OverviewTest extends QuizTestSupport {

    /** The icon of the given question on the shown page, built by the page's own grid adapter. */
    private static View icon(ActivityQuestionOverviewSwitchable overview, int position) {
        // The pager holds only some pages as children, so each grid's page is worked out from the
        // number in its first icon's text.
        ViewPager pager = (ViewPager) overview.findViewById(R.id.question_overview_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            View first = grid.getAdapter().getView(0, null, grid);
            String text = ((TextView) first.findViewById(R.id.icon_text)).getText().toString();
            // The third word of "Frage Nr. 11 (ungelöst)" is 11, so begin is 10, the zero-based
            // index of the page's first question; dividing by 10 assumes ten questions per page.
            int begin = Integer.parseInt(text.split(" ")[2]) - 1;
            if (begin / 10 == pager.getCurrentItem()) {
                // Builds a fresh icon view instead of returning an attached one; on that page,
                // position 11 is getView(1).
                return grid.getAdapter().getView(position - begin, null, grid);
            }
        }
        throw new AssertionError("page not shown");
    }

    @Test
    public void pagesShowStatesAndOpenQuestionsOnly() {
        addQuestions(12, 10);
        noAutomaticUpdate();
        ActivityQuestionOverviewSwitchable overview = Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        ViewPager pager = (ViewPager) overview.findViewById(R.id.question_overview_pager);
        // Twelve questions make two pages, and with ten solved the overview opens on the second
        // page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        View open = icon(overview, 10);
        assertEquals("Frage Nr. 11 (ungelöst)", ((TextView) open.findViewById(R.id.icon_text)).getText().toString());
        View locked = icon(overview, 11);
        // Question 12, after the unsolved question 11, gets no click listener, while question 11
        // opens its screen.
        assertFalse(locked.hasOnClickListeners());

        open.performClick();
        ActivityQuestionAnswer answer = follow(overview, ActivityQuestionAnswer.class);
        assertEquals("Frage 11?", ((TextView) answer.findViewById(R.id.tv_question_answer_question)).getText().toString());
    }

    @Test
    public void goToPageJumpsAndIgnoresEmptyEntry() {
        addQuestions(25, 0);
        noAutomaticUpdate();
        ActivityQuestionOverviewSwitchable overview = Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        ViewPager pager = (ViewPager) overview.findViewById(R.id.question_overview_pager);
        assertEquals(0, pager.getCurrentItem());

        shadowOf(overview).clickMenuItem(R.id.overview_menu_goto);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("3");
        // The entry "3" is one-based and lands on page index 2.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, pager.getCurrentItem());

        shadowOf(overview).clickMenuItem(R.id.overview_menu_goto);
        // Confirming with an empty field leaves the pager where it was.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, pager.getCurrentItem());
    }
}
