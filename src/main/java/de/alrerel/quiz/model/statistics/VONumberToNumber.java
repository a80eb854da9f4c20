/*
 * Immutable pair of a current question and the number of players standing at it, one per
 * statistics reply line.
 */
package de.alrerel.quiz.model.statistics;

/**
 * Anzahl der Spieler, die bei einer Frage stehen.
 */
public class VONumberToNumber {

    private final int currentQuestion;
    private final int numberOfPlayers;

    public VONumberToNumber(int currentQuestion, int numberOfPlayers) {
        this.currentQuestion = currentQuestion;
        this.numberOfPlayers = numberOfPlayers;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public int getNumberOfPlayers() {
        return numberOfPlayers;
    }
}
