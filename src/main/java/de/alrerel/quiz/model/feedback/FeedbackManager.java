package de.alrerel.quiz.model.feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet das Versenden von Feedback.
 *
 */
public enum FeedbackManager {

    // Singleton!
    INSTANCE;
    /**
     * Listeners are only ever added, never removed, and are notified in the order they were
     * registered.
     */
    List<IFeedbackListener> listener = new ArrayList<IFeedbackListener>();


    public static FeedbackManager getInstance() {
        return INSTANCE;
    }


    public void addFeedback(FeedbackType fbtype, String email, String content) {
        // A missing type, null content, or content that is blank after trimming is rejected here:
        // listeners get false and no DAO is created. Email may be null.
        if (fbtype == null  ||  content == null  ||  content.trim().equals("")) {
            fireEvent(false);
        }
        else {
            DAOFeedbackImpl dao = new DAOFeedbackImpl(fbtype, email, content);
            dao.execute();
        }
    }

    /**
     * Fügt einen Listener hinzu
     * @param listener Listener
     */
    public void addFeedbackListener(IFeedbackListener listener) {
        if (listener != null) {
            this.listener.add(listener);
        }
    }

    /**
     * Informiert alle Listener über das Ergebnis eines Feedbacks.
     *
     * @param success true, wenn erfolgreich, sonst false
     */
    private void fireEvent(boolean success) {
        for (IFeedbackListener temp : this.listener) {
            temp.feedbackInfo(success);
        }
    }
}
