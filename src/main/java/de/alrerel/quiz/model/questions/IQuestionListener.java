package de.alrerel.quiz.model.questions;

/**
 * Listener für Ereignis bei im Model vorgefallenem Ereignis.
 *
 */
public interface IQuestionListener {

    /**
     * Informiert über ein im Model eingetretenes Ereignis.
     *
     * @param type              Art des eingetretenen Ereignisses
     * @param noOfNewQuestions  Anzahl neu hinzugekommener Fragen.
     */
    void updated(QuestionEventType type, Integer noOfNewQuestions);
}
