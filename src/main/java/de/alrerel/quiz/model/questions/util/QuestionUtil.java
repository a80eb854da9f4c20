/*
 * Static helpers for the packed answer column and for lists of stored questions. unmarshallAnswers
 * turns the column into the list of accepted answers that isAnswerCorrect compares input against.
 * The two counters summarise a list of VOQuestionAnswer.
 */
package de.alrerel.quiz.model.questions.util;

import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsmethoden rund um Fragen und ihre Antworten.
 */
public final class QuestionUtil {

    /**
     * Trennt die akzeptierten Antworten in der Antwortspalte, z.B. "Berlin;Hauptstadt Berlin".
     * Der Quiz-Server liefert die Antworten im selben Format.
     */
    public static final String ANSWER_SEPARATOR = ";";

    private QuestionUtil() {
    }

    /**
     * Zerlegt die Antwortspalte in die einzelnen akzeptierten Antworten, in ihrer Reihenfolge.
     */
    public static List<String> unmarshallAnswers(String answers) {
        List<String> list = new ArrayList<String>();
        // split takes a regex and drops trailing empty pieces, and blank pieces are skipped here;
        // " Berlin ; ;Hauptstadt Berlin;" gives "Berlin" and "Hauptstadt Berlin", and an empty
        // column gives an empty list.
        for (String answer : answers.split(ANSWER_SEPARATOR)) {
            if (!answer.trim().equals("")) {
                list.add(answer.trim());
            }
        }
        return list;
    }

    /**
     * Eine Eingabe ist richtig, wenn sie ohne umgebende Leerzeichen und ohne Beachtung der
     * Groß-/Kleinschreibung einer der akzeptierten Antworten entspricht.
     */
    public static boolean isAnswerCorrect(List<String> correctAnswers, String answer) {
        for (String correct : correctAnswers) {
            // Only the input is trimmed here; the accepted answers are compared as given, which
            // fits the trimmed entries that unmarshallAnswers returns.
            if (correct.equalsIgnoreCase(answer.trim())) {
                return true;
            }
        }
        return false;
    }

    public static int findNumberOfSolvedQuestion(List<VOQuestionAnswer> list) {
        int solved = 0;
        for (VOQuestionAnswer question : list) {
            if (question.isSolved()) {
                solved++;
            }
        }
        return solved;
    }

    /**
     * @return die höchste Fragen-ID, 0 ohne Fragen
     */
    public static int maxQuestion(List<VOQuestionAnswer> list) {
        long max = 0;
        for (VOQuestionAnswer question : list) {
            max = Math.max(max, question.getId());
        }
        return (int) max;
    }
}
