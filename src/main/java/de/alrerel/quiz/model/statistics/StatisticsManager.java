/*
 * Reports this player's current question to the quiz server and fetches, in a background task, how
 * many players stand at each question. loadAccumulatedCurrentQuestions reads the app key and the
 * current question from the preferences on the calling thread and passes them to a new
 * DAOStatistics. Its doInBackground posts them through AbstractDAO.send and parses the reply. Its
 * onPostExecute then hands the list, or null on failure, to every listener in the shared list.
 */
package de.alrerel.quiz.model.statistics;

import android.app.Activity;
import android.util.Log;

import de.alrerel.quiz.model.util.AbstractDAO;
import de.alrerel.quiz.ui.util.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton, das die aktuelle Frage dieses Spielers an den Quiz-Server meldet und die
 * Community-Statistik von dort lädt.
 */
public class StatisticsManager {

    private static StatisticsManager instance = null;
    private List<IStatisticsListener> listener = new ArrayList<IStatisticsListener>();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void addListener(IStatisticsListener listener) {
        if (listener != null) {
            this.listener.add(listener);
        }
    }

    /**
     * Removes one occurrence; removing a listener that was never added does nothing.
     */
    public void removeListener(IStatisticsListener listener) {
        this.listener.remove(listener);
    }

    /**
     * Sendet im Hintergrund den App-Schlüssel und die aktuelle Frage. Die Listener bekommen die
     * Spielerzahl je aktueller Frage, höchste Frage zuerst, bei einem Fehler null.
     */
    public void loadAccumulatedCurrentQuestions(Activity activity) {
        PreferencesManager prefs = new PreferencesManager(activity);
        new DAOStatistics(prefs.getUniqueAppKey(), prefs.getCurrentQuestion()).execute();
    }

    /**
     * Jede Antwortzeile: aktuelle Frage und Anzahl der Spieler, getrennt durch einen Tab.
     */
    private class DAOStatistics extends AbstractDAO<Void, Void, List<VONumberToNumber>> {

        /**
         * Captured when the task is created, so the request carries the values read at call time
         * even if the preferences change before it runs.
         */
        private final String appKey;
        private final long currentQuestion;

        DAOStatistics(String appKey, long currentQuestion) {
            this.appKey = appKey;
            this.currentQuestion = currentQuestion;
        }

        @Override
        protected List<VONumberToNumber> doInBackground(Void... params) {
            try {
                List<VONumberToNumber> list = new ArrayList<VONumberToNumber>();
                for (String line : send("statistics", "key", appKey, "question", String.valueOf(currentQuestion))) {
                    // Fields after the second are ignored. A line with fewer than two fields, or
                    // with a non-integer, throws, and the catch then discards the whole list. For
                    // example, "12\t5" becomes question 12 with 5 players, and the server's line
                    // order is kept.
                    String[] fields = line.split("\t");
                    list.add(new VONumberToNumber(Integer.parseInt(fields[0]), Integer.parseInt(fields[1])));
                }
                return list;
            } catch (Exception e) {
                Log.w("StatisticsManager", "Statistik nicht geladen", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<VONumberToNumber> result) {
            for (IStatisticsListener temp : listener) {
                temp.receivedStatistics(result);
            }
        }
    }
}
