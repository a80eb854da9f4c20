package de.alrerel.quiz.model.feedback;

/**
 * Listener für Feedback-Info.
 *
 */
public interface IFeedbackListener {

    /**
     * Informiert über das Ergebnis eines Feedbacks.
     *
     * @param success true, wenn erfolgreich versendet, sonst false
     */
    void feedbackInfo(boolean success);
}
