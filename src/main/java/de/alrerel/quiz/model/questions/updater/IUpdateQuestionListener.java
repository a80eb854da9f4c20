package de.alrerel.quiz.model.questions.updater;

import de.alrerel.quiz.model.questions.vo.VONewQuestion;

import java.util.List;

/**
 * Listener für heruntergeladene Fragen.
 */
public interface IUpdateQuestionListener {

    /**
     * @param list alle Fragen des Servers; null, wenn das Update fehlgeschlagen ist
     */
    void receivedNewQuestions(List<VONewQuestion> list);
}
