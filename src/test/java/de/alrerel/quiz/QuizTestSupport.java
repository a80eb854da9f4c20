/*
 * Gives each Robolectric test a fresh app. Before a test runs, singleton and static fields are
 * reset by reflection and serverUrl is moved off any earlier server; after it, a server the test
 * started is stopped. In between, tests seed questions through the real SQLite DAO and set
 * preferences. They drive screens and dialogs and wait for AsyncTask work so that results
 * delivered on the main looper can be asserted.
 */
package de.alrerel.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import de.alrerel.quiz.model.feedback.FeedbackManager;
import de.alrerel.quiz.model.questions.QuestionManager;
import de.alrerel.quiz.model.questions.db.SQLiteQuestionDAO;
import de.alrerel.quiz.model.questions.updater.UpdaterQuestion;
import de.alrerel.quiz.model.questions.vo.VONewQuestion;
import de.alrerel.quiz.model.statistics.StatisticsManager;
import de.alrerel.quiz.model.util.AbstractDAO;
import de.alrerel.quiz.ui.AbstractActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quizserver.QuizServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared set-up: fresh singletons for each test, questions through the app's DAO, the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestSupport {

    protected QuizServer server;
    protected Path catalogue;

    @Before
    public void resetApp() throws Exception {
        // The fields are looked up by name, so renaming one in these classes makes
        // getDeclaredField throw and every test fail in set-up.
        for (Class<?> type : new Class<?>[] {QuestionManager.class, SQLiteQuestionDAO.class,
                UpdaterQuestion.class, StatisticsManager.class}) {
            setStatic(type, "instance", null);
        }
        // Without this reset, milliseconds left over from an earlier test's screens would count
        // toward the next test's playtime.
        setStatic(AbstractActivity.class, "sUncountedMillis", 0L);
        // The INSTANCE is left in place; only its listener list is emptied, which drops listeners
        // that earlier tests registered.
        Field listeners = FeedbackManager.class.getDeclaredField("listener");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(FeedbackManager.INSTANCE)).clear();
        // Until startServer overwrites it, requests go here and not to a server left from an
        // earlier test.
        AbstractDAO.serverUrl = "http://127.0.0.1:1/";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the server stand-in on a free port with a copy of its catalogue and points the app at it. */
    protected void startServer() throws Exception {
        // The server is given a temporary copy and never the stub file itself; catalogue lets a
        // test reach that copy.
        catalogue = Files.createTempFile("questions", ".tsv");
        Files.copy(Paths.get("stubs/server/questions.tsv"), catalogue, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new QuizServer(catalogue);
        AbstractDAO.serverUrl = server.start(0);
    }

    /** Stores questions 1..count (answer "Antwort i;Alternative i") through the app's DAO, the first solved ones solved. */
    protected static void addQuestions(int count, int solved) {
        List<VONewQuestion> list = new ArrayList<VONewQuestion>();
        for (int i = 1; i <= count; i++) {
            VONewQuestion vo = new VONewQuestion();
            vo.setId(i);
            vo.setQuestion("Frage " + i + "?");
            vo.setAnswers("Antwort " + i + ";Alternative " + i);
            vo.setHelp1("Hilfe eins " + i);
            vo.setHelp2("Hilfe zwei " + i);
            vo.setHelp3("Hilfe drei " + i);
            list.add(vo);
        }
        SQLiteQuestionDAO dao = SQLiteQuestionDAO.getInstance(RuntimeEnvironment.getApplication());
        // The DAO is opened and closed around the writes. setAsSolved takes the question ID, which
        // equals the loop position because IDs run from 1; addQuestions(12, 10) marks IDs 1 to 10
        // solved and leaves 11 and 12 open.
        dao.open();
        dao.addQuestions(list);
        for (int i = 1; i <= solved; i++) {
            dao.setAsSolved(i);
        }
        dao.close();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Overview starts without the first-start update and without automatic updates. */
    protected static void noAutomaticUpdate() {
        // commit writes synchronously, so the values are stored before the next activity reads
        // them.
        prefs().edit().putBoolean("settings_is_version_4_started_yet", false)
                .putBoolean("settings_autoupdate_key", false).commit();
    }

    /** Waits for the background tasks started so far, then runs their results on the main looper. */
    protected static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute queues tasks on this serial executor, so this marker runs only after
        // every task queued earlier has finished; idling the looper then delivers their
        // onPostExecute calls. If the 20-second wait runs out, the method returns anyway and the
        // test's assertions decide.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a dialog's button; its listener runs through the main looper. */
    protected static void click(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a question's screen as the overview does. */
    protected static de.alrerel.quiz.ui.ActivityQuestionAnswer openQuestion(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), de.alrerel.quiz.ui.ActivityQuestionAnswer.class);
        intent.putExtra(de.alrerel.quiz.ui.ActivityQuestionOverviewSwitchable.ID, id);
        // setup runs create, start and resume, so the returned screen already shows the question
        // with this ID.
        return Robolectric.buildActivity(de.alrerel.quiz.ui.ActivityQuestionAnswer.class, intent).setup().get();
    }

    /** Starts the screen that the given activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next screen that was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
