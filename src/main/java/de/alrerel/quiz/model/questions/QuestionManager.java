package de.alrerel.quiz.model.questions;

import android.app.Activity;
import android.content.Context;

import de.alrerel.quiz.model.questions.db.SQLiteQuestionDAO;
import de.alrerel.quiz.model.questions.updater.IUpdateQuestionListener;
import de.alrerel.quiz.model.questions.updater.UpdaterQuestion;
import de.alrerel.quiz.model.questions.vo.VONewQuestion;
import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that registers itself with UpdaterQuestion. It stores new questions from the updater
 * and notifies its own listeners.
 */
public class QuestionManager implements IUpdateQuestionListener {

    private static QuestionManager instance = null;
    private List<IQuestionListener> listener = new ArrayList<IQuestionListener>();
    private UpdaterQuestion updater;
    private Context updaterContext;

    /**
     * Privater Konstruktor für Singleton.
     */
    private QuestionManager() {
        // Registration happens once, in the constructor, so the manager receives updater results
        // for as long as it exists.
        this.updater = UpdaterQuestion.getInstance();
        this.updater.addListener(this);
    }

    /**
     * Liefert die Instanz des Fragemanagers.
     * @return Instanz des Fragemanagers
     */
    public static QuestionManager getInstance() {
        // The instance is created lazily on first access and reused afterwards.
        if (instance == null) {
            instance = new QuestionManager();
        }
        return instance;
    }

    /**
     * Fügt einen Listener hinzu
     * @param listener Listener
     */
    public void addQuestionListener(IQuestionListener listener) {
        if (listener != null) {
            this.listener.add(listener);
        }
    }

    /**
     * Entfernt einen Listener
     * @param listener Listener
     */
    public void removeQuestionListener(IQuestionListener listener) {
        this.listener.remove(listener);
    }

    /**
     * Startet einen Update Vorgang
     */
    public void startUpdate(Activity context) {
        // Aufruf des Update-Vorganges mit Context zur allgemeinen Freude
        this.updaterContext = context.getApplicationContext();
        // updaterContext is stored before the update starts because receivedNewQuestions needs it
        // to open the database later. The application context is kept, since the activity may be
        // destroyed before the update ends.
        this.updater.startUpdate(context);
    }

    /**
     * Liefert eine Question zurück. Bei nicht-Existenz null.
     * @param id Id der Frage
     * @return Gewünschte Frage oder null, wenn nicht vorhanden
     */
    public VOQuestionAnswer getQuestion(Context context, long id) {
        // Each call opens and closes the shared DAO itself, so callers never hold a connection.
        SQLiteQuestionDAO dao = SQLiteQuestionDAO.getInstance(context);
        dao.open();
        VOQuestionAnswer vo = dao.getQuestion(id);
        dao.close();
        return vo;
    }

    /**
     * Liefert alle Fragen
     * @return Liste aller Fragen, die in der Datenbank gespeichert sind
     */
    public List<VOQuestionAnswer> getAllQuestions(Context context) {
        SQLiteQuestionDAO dao = SQLiteQuestionDAO.getInstance(context);
        dao.open();
        List<VOQuestionAnswer> list = dao.getAllQuestions();
        dao.close();
        return list;
    }

    /**
     * Markiert eine Frage in der Datenbank als gelöst.
     *
     * @param id Id der Frage
     */
    public void setAsSolved(Context context, long id) {
        // The database update happens first; listeners are told QUESTION_SOLVED with a count of 0
        // only after the DAO is closed, so they reload current counts.
        SQLiteQuestionDAO dao = SQLiteQuestionDAO.getInstance(context);
        dao.open();
        dao.setAsSolved(id);
        dao.close();

        // Event an Listener senden, um Anzahl der Fragen neu zu laden
        fireEvent(QuestionEventType.QUESTION_SOLVED, 0);
    }

    /**
     * Markiert alle Fragen in der Datenbank als gelöst.
     *
     */
    public void setAllAsSolved(Context context) {
        // Unlike setAsSolved, this sends no event to listeners.
        SQLiteQuestionDAO dao = SQLiteQuestionDAO.getInstance(context);
        dao.open();
        dao.setAllAsSolved();
        dao.close();
    }

    @Override
    public void receivedNewQuestions(List<VONewQuestion> list) {
        // A null list means the update failed. An empty list still counts as success and reports 0
        // new questions.
        if (list == null) {
            fireEvent(QuestionEventType.UPDATE_FAILED, 0);
        } else {
            // DAO beauftragen die Fragen zu speichern
            SQLiteQuestionDAO dao = SQLiteQuestionDAO.getInstance(this.updaterContext);
            // This relies on startUpdate having set updaterContext before the updater reports
            // back.
            dao.open();
            // Only questions that were inserted for the first time are returned. Existing ids that
            // were only updated do not count toward the reported number.
            List<VOQuestionAnswer> listWithNewQUestions = dao.addQuestions(list);
            dao.close();

            // Event an Listener senden, mit Anzahl neu hinzugefügter Fragen
            fireEvent(QuestionEventType.UPDATE_FINISHED, listWithNewQUestions.size());
        }
    }

    /**
     * Feuert ein Ereignis an alle Listener.
     *
     * @param type              Art des Ereignisses
     * @param noOfNewQuestions Anzahl neuer Fragen bei erfolgreichem Update
     */
    private void fireEvent(QuestionEventType type, Integer noOfNewQuestions) {
        for (IQuestionListener temp : this.listener) {
            temp.updated(type, noOfNewQuestions);
        }
    }
}
