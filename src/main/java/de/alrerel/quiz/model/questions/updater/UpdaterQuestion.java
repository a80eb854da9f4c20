/*
 * Fetches the question catalogue from the quiz server in a background task and hands the parsed
 * list to every registered listener. Callers take the shared instance from getInstance, register
 * with addListener and then call startUpdate. Each call starts a new DAOUpdateQuestion: its
 * doInBackground parses the reply lines from AbstractDAO.send, and its onPostExecute walks the
 * shared listener list. A listener registered before a running task finishes still receives that
 * task's result.
 */
package de.alrerel.quiz.model.questions.updater;

import android.app.Activity;
import android.util.Log;

import de.alrerel.quiz.model.questions.vo.VONewQuestion;
import de.alrerel.quiz.model.util.AbstractDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton, das den Fragenkatalog vom Quiz-Server lädt und an seine Listener übergibt.
 */
public class UpdaterQuestion {

    private static UpdaterQuestion instance = null;
    /**
     * Shared by all update tasks; a listener added twice is called twice for each result.
     */
    private List<IUpdateQuestionListener> listener = new ArrayList<IUpdateQuestionListener>();

    private UpdaterQuestion() {
    }

    public static UpdaterQuestion getInstance() {
        if (instance == null) {
            instance = new UpdaterQuestion();
        }
        return instance;
    }

    public void addListener(IUpdateQuestionListener listener) {
        if (listener != null) {
            this.listener.add(listener);
        }
    }

    /**
     * Lädt den Katalog im Hintergrund. Die Listener bekommen danach alle Fragen des Servers, bei
     * einem Fehler null.
     */
    public void startUpdate(Activity context) {
        new DAOUpdateQuestion().execute();
    }

    /**
     * Eine Katalogzeile: ID, Frage, Antworten, Hilfe 1, Hilfe 2, Hilfe 3, getrennt durch Tabs.
     */
    private class DAOUpdateQuestion extends AbstractDAO<Void, Void, List<VONewQuestion>> {

        @Override
        protected List<VONewQuestion> doInBackground(Void... params) {
            try {
                List<VONewQuestion> list = new ArrayList<VONewQuestion>();
                for (String line : send("questions")) {
                    // The limit -1 keeps trailing empty fields, so "7\tFrage?\tA\tH1\t\t" still
                    // gives six fields, with empty second and third help texts.
                    String[] fields = line.split("\t", -1);
                    // One malformed line, or a non-numeric ID in the parse below, ends the whole
                    // update in the catch with null and never with a partial list.
                    if (fields.length != 6) {
                        throw new IllegalArgumentException("Unlesbare Katalogzeile: " + line);
                    }
                    VONewQuestion vo = new VONewQuestion();
                    vo.setId(Long.parseLong(fields[0]));
                    vo.setQuestion(fields[1]);
                    vo.setAnswers(fields[2]);
                    vo.setHelp1(fields[3]);
                    vo.setHelp2(fields[4]);
                    vo.setHelp3(fields[5]);
                    list.add(vo);
                }
                return list;
            } catch (Exception e) {
                Log.w("UpdaterQuestion", "Update fehlgeschlagen", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<VONewQuestion> result) {
            for (IUpdateQuestionListener temp : listener) {
                temp.receivedNewQuestions(result);
            }
        }
    }
}
