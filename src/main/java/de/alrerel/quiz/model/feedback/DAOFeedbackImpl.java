/*
 * Sends one feedback entry in the background through the inherited send call, passing the type
 * name, mail and text as key and value pairs. An IOException is logged, and the task still returns
 * null.
 */
package de.alrerel.quiz.model.feedback;

import android.util.Log;

import de.alrerel.quiz.model.util.AbstractDAO;

import java.io.IOException;

/**
 * Asynchrone Verarbeitung eines Feedbacks.
 *
 */
class DAOFeedbackImpl  extends AbstractDAO<Void, Void, Void> {

    private final FeedbackType fbtype;
    private final String email;
    private final String content;

    public DAOFeedbackImpl(FeedbackType fbtype, String email, String content) {
        super();
        this.fbtype = fbtype;
        this.email = email;
        this.content = content;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // fbtype.name() gives the enum constant name, for example BUG, not its display label
            // or id.
            send("feedback", "type", fbtype.name(), "mail", email, "text", content);
        } catch (IOException e) {
            Log.w("DAOFeedbackImpl", "Feedback nicht gesendet", e);
        }
        return null;
    }
}
