/*
 * Builds a version-1 questions database by hand, with one help column and two rows. It then checks
 * that opening it through QuestionManager upgrades it to version 2 and keeps the rows: the old
 * help text moves to help1, help2 comes back empty, and the solved flag survives.
 */
package de.alrerel.quiz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.model.questions.QuestionManager;
import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class DatabaseTest extends QuizTestSupport {

    @Test
    public void versionOneDatabaseOpensAsVersionTwoWithRowsKept() {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase creates the file but not its directory, hence mkdirs.
        context.getDatabasePath("questions.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("questions.db"), null);
        old.execSQL("create table questions(_id integer primary key, solved boolean not null, question text not null, "
                + "answers text not null, help text not null);");
        old.execSQL("insert into questions values (?, ?, ?, ?, ?)", new Object[] {1, 1, "Alte Frage?", "Alt", "Alte Hilfe"});
        old.execSQL("insert into questions values (?, ?, ?, ?, ?)", new Object[] {2, 0, "Zweite Frage?", "Zwei", "Hilfe zwei"});
        // Closing after setting version 1 leaves a file that the app's own open has to upgrade.
        old.setVersion(1);
        old.close();

        List<VOQuestionAnswer> questions = QuestionManager.getInstance().getAllQuestions(context);
        assertEquals(2, questions.size());
        VOQuestionAnswer first = questions.get(0);
        assertTrue(first.isSolved());
        assertEquals("Alte Frage?", first.getQuestion());
        assertEquals("Alte Hilfe", first.getHelp1());
        assertEquals("", first.getHelp2());
        assertEquals("Hilfe zwei", questions.get(1).getHelp1());
        // Opened directly, after the app has accessed the file, only to read the stored version.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(context.getDatabasePath("questions.db").getPath(), null, 0);
        assertEquals(2, upgraded.getVersion());
        upgraded.close();
    }
}
