/*
 * A stored question with an added solved flag, which findNumberOfSolvedQuestion counts.
 */
package de.alrerel.quiz.model.questions.vo;

/**
 * Eine gespeicherte Frage mit ihrem Lösungsstand.
 */
public class VOQuestionAnswer extends VONewQuestion {

    private boolean solved;

    public boolean isSolved() {
        return solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }
}
