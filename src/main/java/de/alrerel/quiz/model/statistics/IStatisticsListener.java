package de.alrerel.quiz.model.statistics;

import java.util.List;

/**
 * Listener für geladene Community-Statistiken.
 */
public interface IStatisticsListener {

    /**
     * @param list Spieler je aktueller Frage, höchste Frage zuerst; null bei einem Ladefehler
     */
    void receivedStatistics(List<VONumberToNumber> list);
}
