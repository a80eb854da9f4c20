/*
 * Tests the question screen under Robolectric: answers typed and sent with the solve button or
 * Enter, the toasts they give, the solved flag read back from QuestionManager, and the intent that
 * opens the next question. Each test seeds questions through the shared support class, sometimes
 * edits preferences or the questions database directly, then opens a screen and inspects its
 * views, dialogs and started activities. getNextStartedActivity consumes each intent, so a
 * following null proves only one screen was started.
 */
package de.alrerel.quiz.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.R;
import de.alrerel.quiz.model.questions.QuestionManager;
import de.alrerel.quiz.model.questions.util.QuestionUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class QuestionAnswerTest extends QuizTestSupport {

    /**
     * Text the help list shows for a help that is still locked.
     */
    private static final String LOCKED = "- noch nicht freigeschaltet -";

    /**
     * Reads the flag back through the QuestionManager singleton, so it sees what the screen stored
     * rather than the screen's own state.
     */
    private static boolean solved(int id) {
        return QuestionManager.getInstance().getQuestion(RuntimeEnvironment.getApplication(), id).isSolved();
    }

    /**
     * Takes the same path a player does, through the solve button; the Enter key is tested
     * separately below.
     */
    private static void answer(ActivityQuestionAnswer screen, String text) {
        ((EditText) screen.findViewById(R.id.et_question_answer_answer)).setText(text);
        screen.findViewById(R.id.bt_question_answer_solve).performClick();
    }

    @Test
    public void answersAreCheckedAndCorrectOnesMoveOn() {
        addQuestions(3, 0);
        // Stored as a string, as list preferences keep it, and committed before the screen opens.
        // getTextSize returns pixels, so comparing it with 24 assumes a density where one sp is
        // one pixel.
        prefs().edit().putString("settings_text_size", "24").commit();
        ActivityQuestionAnswer first = openQuestion(1);
        assertEquals("Frage Nr. 1", ((TextView) first.findViewById(R.id.tv_question_answer_questionNo)).getText().toString());
        TextView question = (TextView) first.findViewById(R.id.tv_question_answer_question);
        assertEquals("Frage 1?", question.getText().toString());
        assertEquals(24f, question.getTextSize(), 0.01f);

        // A wrong answer leaves the question unsolved and the screen open.
        answer(first, "Antwort 2");
        assertEquals("Falsche Lösung, probier's noch einmal...", ShadowToast.getTextOfLatestToast());
        assertFalse(solved(1));
        assertFalse(first.isFinishing());

        // Surrounding spaces are ignored and an alternative answer counts; success both finishes
        // this screen and starts one for id 2.
        answer(first, " alternative 1 ");
        assertEquals("Gelöst!", ShadowToast.getTextOfLatestToast());
        assertTrue(solved(1));
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(2, next.getIntExtra(ActivityQuestionOverviewSwitchable.ID, 0));

        ActivityQuestionAnswer second = openQuestion(2);
        EditText field = (EditText) second.findViewById(R.id.et_question_answer_answer);
        field.setText("Antwort 2");
        // Both the down and the up event are sent; the null from the second getNextStartedActivity
        // call shows they started just one screen together.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(3, shadowOf(second).getNextStartedActivity().getIntExtra(ActivityQuestionOverviewSwitchable.ID, 0));
        assertNull(shadowOf(second).getNextStartedActivity());

        ActivityQuestionAnswer last = openQuestion(3);
        answer(last, "Antwort 3");
        assertTrue(solved(3));
        assertTrue(last.isFinishing());
        // Question 3 is the last seeded one, so it finishes without a successor.
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    /**
     * Ids 2 and 3 are deleted straight from the database, so the next question after 1 must be 4,
     * the next existing id rather than id + 1, and setAllAsSolved must reach the ids past the gap.
     */
    @Test
    public void questionIdsWithGapsAreFollowedAndAllSolved() {
        addQuestions(5, 0);
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("questions.db").getPath(), null, 0);
        db.execSQL("delete from questions where _id in (2, 3)");
        db.close();
        ActivityQuestionAnswer first = openQuestion(1);
        answer(first, "Antwort 1");
        assertEquals(4, shadowOf(first).getNextStartedActivity().getIntExtra(ActivityQuestionOverviewSwitchable.ID, 0));

        QuestionManager.getInstance().setAllAsSolved(context);
        assertTrue(solved(4));
        assertTrue(solved(5));
    }

    @Test
    public void acceptedAnswersFollowTheRules() {
        // The empty entry after the last ';' is dropped and ' der Rhein ' is trimmed.
        List<String> accepted = QuestionUtil.unmarshallAnswers("Rhein; der Rhein ;");
        assertEquals(Arrays.asList("Rhein", "der Rhein"), accepted);
        // Matching ignores case, rejects an empty answer and compares whole answers, so
        // 'Rheinland' does not match 'Rhein'.
        assertTrue(QuestionUtil.isAnswerCorrect(accepted, "DER RHEIN"));
        assertFalse(QuestionUtil.isAnswerCorrect(accepted, ""));
        assertFalse(QuestionUtil.isAnswerCorrect(accepted, "Rheinland"));
    }

    @Test
    public void onlySolvedQuestionOffersItsAnswer() {
        // Only question 1 is expected to be solved; its answer appears as a dialog message. An
        // unsolved question's button is GONE and takes no space, unlike the INVISIBLE help button
        // below.
        addQuestions(2, 1);
        assertEquals(View.GONE, openQuestion(2).findViewById(R.id.bt_question_answer_show_answer).getVisibility());
        View show = openQuestion(1).findViewById(R.id.bt_question_answer_show_answer);
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        assertEquals("Antwort 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void helpsUnlockAfterTheirWaitingTimes() {
        addQuestions(1, 0);
        ActivityQuestionAnswer screen = openQuestion(1);
        screen.findViewById(R.id.bt_question_answer_help).performClick();
        View popup = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ExpandableListAdapter helps = ((ExpandableListView) popup.findViewById(R.id.help_popup_helplist1)).getExpandableListAdapter();
        assertEquals("Hilfe eins 1", helps.getChild(0, 0));
        assertEquals(LOCKED, helps.getChild(1, 0));
        assertEquals(LOCKED, helps.getChild(2, 0));

        // Idling the main looper two seconds runs the posted countdown ticks, which must then show
        // between 00:50:00 and 00:59:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView countdown = (TextView) popup.findViewById(R.id.help_popup_text);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:5\\d:\\d\\d"));

        // The stored value is when the wait began. Moving it back 61 minutes unlocks only help
        // two; the second shift is again measured from the original start. The adapter is queried
        // without reopening the popup, so it must judge the stored time on each call.
        long started = prefs().getLong("settings_waitingtime_help", 0);
        prefs().edit().putLong("settings_waitingtime_help", started - 61 * 60000L).commit();
        assertEquals("Hilfe zwei 1", helps.getChild(1, 0));
        assertEquals(LOCKED, helps.getChild(2, 0));
        prefs().edit().putLong("settings_waitingtime_help", started - 23 * 3600000L - 60000L).commit();
        assertEquals("Hilfe drei 1", helps.getChild(2, 0));
    }

    @Test
    public void helpButtonIsHiddenWhenHelpIsOff() {
        addQuestions(1, 0);
        prefs().edit().putBoolean("settings_enable_help_key", false).commit();
        assertEquals(View.INVISIBLE, openQuestion(1).findViewById(R.id.bt_question_answer_help).getVisibility());
    }

    @Test
    public void ratingDialogShowsOnceFromFifteenSolvedAndOpensMarket() {
        // Opening question 16 with 15 solved shows the rating dialog. reset clears the latest
        // dialog, so null after reopening shows it is offered only once.
        addQuestions(16, 15);
        ActivityQuestionAnswer screen = openQuestion(16);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gefällt dir das Quiz?", shadowOf(rating).getTitle().toString());
        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=de.alrerel.quiz", shadowOf(screen).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        openQuestion(16);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuItemsExplainAndStartMails() {
        addQuestions(7, 0);
        ActivityQuestionAnswer screen = openQuestion(7);
        int[] items = {R.id.answer_menu_question_to_question, R.id.answer_menu_new_question, R.id.answer_menu_feedback};
        String[] texts = {"Du hast eine Frage zu dieser Frage?", "Du kennst eine gute neue Frage?", "Du möchtest uns etwas zum Quiz sagen?"};
        String[] subjects = {"Frage zu Frage 7", "Neue Frage", "Feedback zum Quiz"};
        // The negative button, not the positive one, starts a chooser around a mail to the quiz
        // address with the item's subject; subject 1 carries question number 7.
        for (int i = 0; i < items.length; i++) {
            shadowOf(screen).clickMenuItem(items[i]);
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(popup).getMessage().toString().startsWith(texts[i]));
            click(popup, DialogInterface.BUTTON_NEGATIVE);
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertArrayEquals(new String[] {"quiz@alrerel.de"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(subjects[i], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }
}
