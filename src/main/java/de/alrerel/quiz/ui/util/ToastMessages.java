/*
 * Holds fixed German user-facing message texts about email clients, updates and answers as public
 * string constants; the class has no state or methods.
 */
package de.alrerel.quiz.ui.util;

public final class ToastMessages {
	public static final String NO_EMAIL_CLIENTS_INSTALLED = "Es sind keine Email-Anwendungen installiert";
	public static final String UPDATE_FAILED = "Fehler beim Herunterladen neuer Updates... Keine Internetverbindung?";
	public static final String UPDATE_PROCESS_STARTED = "Starte Update...";
	public static final String UPDATE_FINISHED = "... Updaten beendet";
	public static final String QUESTION_ANSWER_FALSE = "Falsche L\u00f6sung, probier's noch einmal...";
	public static final String QUESTION_SOLVED = "Gel\u00f6st!";
}
