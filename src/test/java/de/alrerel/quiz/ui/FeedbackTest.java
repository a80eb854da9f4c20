/*
 * Checks feedback end to end against a started QuizServer, through FeedbackManager directly, the
 * feedback screen and the add-question screen. Each test waits for background work and then reads
 * what the server recorded. received formats each record as type, mail and text joined by bars.
 */
package de.alrerel.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.R;
import de.alrerel.quiz.model.feedback.FeedbackManager;
import de.alrerel.quiz.model.feedback.FeedbackType;
import de.alrerel.quiz.ui.notused.ActivityAddQuestion;
import de.alrerel.quiz.ui.notused.ActivityFeedback;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackTest extends QuizTestSupport {

    private String received(int index) {
        Map<String, String> feedback = server.getFeedback().get(index);
        // A missing key would print as "null", so an expected "APP_QUESTION||..." means the server
        // recorded an empty mail.
        return feedback.get("type") + "|" + feedback.get("mail") + "|" + feedback.get("text");
    }

    @Test
    public void managerSendsFeedbackAndRejectsBlankText() throws Exception {
        startServer();
        List<Boolean> told = new ArrayList<Boolean>();
        // told::add records each value the listener receives. Afterwards it must hold exactly one
        // false, and the server exactly one entry, the non-blank text.
        FeedbackManager.getInstance().addFeedbackListener(told::add);
        FeedbackManager.getInstance().addFeedback(FeedbackType.BUG, "spieler@example.org", "Absturz bei Frage 3");
        FeedbackManager.getInstance().addFeedback(FeedbackType.BUG, "spieler@example.org", "   ");
        finishBackgroundWork();
        assertEquals(1, server.getFeedback().size());
        assertEquals("BUG|spieler@example.org|Absturz bei Frage 3", received(0));
        assertEquals(List.of(false), told);
    }

    @Test
    public void feedbackScreenSendsChosenTypeMailAndText() throws Exception {
        startServer();
        ActivityFeedback screen = Robolectric.setupActivity(ActivityFeedback.class);
        ((Spinner) screen.findViewById(R.id.sp_add_feedback_type)).setSelection(1);
        ((EditText) screen.findViewById(R.id.et_add_feedback_mail)).setText("spieler@example.org");
        // This first submission has a mail but no content. The screen finishes, yet the server
        // ends up with only the second screen's feedback.
        screen.findViewById(R.id.bt_add_feedback_add).performClick();
        assertTrue(screen.isFinishing());

        // Spinner position 1 is the type that arrives as APP_QUESTION, and the untouched mail
        // field arrives as an empty string.
        screen = Robolectric.setupActivity(ActivityFeedback.class);
        ((Spinner) screen.findViewById(R.id.sp_add_feedback_type)).setSelection(1);
        ((EditText) screen.findViewById(R.id.et_add_feedback_content)).setText("Wie setze ich die Fragen zurück?");
        screen.findViewById(R.id.bt_add_feedback_add).performClick();
        finishBackgroundWork();
        assertEquals(1, server.getFeedback().size());
        assertEquals("APP_QUESTION||Wie setze ich die Fragen zurück?", received(0));
    }

    @Test
    public void addQuestionScreenSendsQuestionAsFeedback() throws Exception {
        startServer();
        ActivityAddQuestion screen = Robolectric.setupActivity(ActivityAddQuestion.class);
        ((EditText) screen.findViewById(R.id.et_add_question_question)).setText("Wie hoch ist der Brocken?");
        screen.findViewById(R.id.bt_add_question_add).performClick();
        finishBackgroundWork();
        // The add-question screen sends its text as feedback of type ADD_QUESTION with an empty
        // mail.
        assertEquals("ADD_QUESTION||Wie hoch ist der Brocken?", received(0));
        screen.findViewById(R.id.bt_add_question_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
