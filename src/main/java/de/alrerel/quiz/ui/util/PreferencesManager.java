/*
 * Stores and reads the quiz app's settings and progress in the activity's default
 * SharedPreferences, with one key constant per value. Every setter opens an editor, writes its
 * entries and calls commit(), so the write is finished before the method returns. The help
 * waiting-time methods share two entries: resetHelpWaitingTime records a start timestamp for a
 * question, and getHelpWaitingTime measures the remaining time from it. isFirstV4Start and
 * appWasAlreadyInstalled each write a marker when called, so each can return true at most once per
 * installation.
 */
package de.alrerel.quiz.ui.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.alrerel.quiz.ui.ActivitySettings;

import java.util.Date;
import java.util.Random;

public class PreferencesManager {

	/**
	 * These are the preference keys, so renaming a string leaves the values stored under the old
	 * key unreachable.
	 */
	private final static String KEY_IS_VERSION_4_STARTED_YET = "settings_is_version_4_started_yet";
	private final static String KEY_CURRENT_QUESTION = "settings_current_question";
	private final static String KEY_HELPENABLED = "settings_enable_help_key";
	private final static String KEY_TEXT_SIZE = "settings_text_size";
	private final static String KEY_AUTOUPDATE = "settings_autoupdate_key";
	private final static String KEY_INTERVAL = "settings_update_interval_key";
	private final static String KEY_LAST_UPDATE = "settings_last_update";
	private final static String KEY_ICONS_PER_SITE = "settings_icons_per_site";
	private final static String KEY_NEW_VERSION_DIALOG_SHOWN = "settings_dialog_new_version";
	private final static String KEY_WAITINGTIME_HELP = "settings_waitingtime_help";
	private final static String KEY_WAITINGTIME_HELP_CUR_QUEST = "settings_waitingtime_help_current_question";
	private final static String KEY_RATING_DIALOG = "settings_rating_dialog";
	private final static String KEY_PLAYTIME = "PLAYTIME";
	
	/**
	 * Waiting times are in minutes, and getHelpWaitingTime multiplies them by 60000 to get
	 * milliseconds: 60 becomes 3,600,000, and 60*23 = 1380 becomes 82,800,000.
	 */
	private final static int WAITINGTIME_TOTAL_TO_HELP2 = 60; 	   //min
	private final static int WAITINGTIME_TOTAL_TO_HELP3 = 60*23;   //min
	private final static String UNIQUE_APP_KEY = "unique_app_key";
	/**
	 * This is set once in the constructor, and every read and write in the class goes through it.
	 */
	private SharedPreferences mSharedPrefs;
	/**
	 * This is the character pool for generateRandomString, which picks each of its 32 characters
	 * from it with equal chance.
	 */
	private static String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDFEGHIJKLMNOPQRSTUVWXYZ123456789";

	public PreferencesManager(Activity activity) {
		this.mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Returns the stored key. On the first call it creates a random 32-character key, commits it
	 * and reads it back, so later calls return the same value.
	 */
	public String getUniqueAppKey() {
		String appKey = this.mSharedPrefs.getString(UNIQUE_APP_KEY, null);
		if (appKey == null) {
			final SharedPreferences.Editor editor = this.mSharedPrefs.edit();
			editor.putString(UNIQUE_APP_KEY, generateRandomString());
			editor.commit();
			appKey = this.mSharedPrefs.getString(UNIQUE_APP_KEY, null);
		}
		return (appKey);
	}
	
	public long getPlaytime() {
		return this.mSharedPrefs.getLong(KEY_PLAYTIME, 0);
	}
	
	public void setPlaytime(long seconds) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putLong(KEY_PLAYTIME, seconds);
		editor.commit();
	}
	
	/**
	 * Reads the stored total, which defaults to 0, and stores the total plus seconds; for example,
	 * 120 stored plus 30 gives 150.
	 */
	public void setAndAddPlaytime(long seconds) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putLong(KEY_PLAYTIME, getPlaytime() + seconds);
		editor.commit();
	}

	public boolean isHelpEnabled() {
		return this.mSharedPrefs.getBoolean(KEY_HELPENABLED, true);
	}

	public void setHelpEnabled(boolean enabled) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putBoolean(KEY_HELPENABLED, enabled);
		editor.commit();
	}

	public String getTextSize() {             //default is 16
		return this.mSharedPrefs.getString(KEY_TEXT_SIZE, "16");
	}

	public void setTextSize(String textSize) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putString(KEY_TEXT_SIZE, textSize);
		editor.commit();
	}

	public boolean isAutoupdateEnabled() {
		return this.mSharedPrefs.getBoolean(getKeyAutoupdate(), true);
	}

	public void setAutoupdateEnabled(boolean enabled) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putBoolean(getKeyAutoupdate(), enabled);
		editor.commit();
	}

	public String getUpdateInterval() {
		// Falls back to the name of the DAILY interval when nothing is stored.
		return this.mSharedPrefs.getString(getKeyInterval(), ActivitySettings.UPDATE_INTERVALS.DAILY.getName());
	}

	public void setUpdateInterval(String invervalName) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putString(getKeyInterval(), invervalName);
		editor.commit();
	}

	public String getLastUpdated() {
		return this.mSharedPrefs.getString(KEY_LAST_UPDATE, "01011900");
	}

	public void setLastUpdated(String lastUpdated) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putString(KEY_LAST_UPDATE, lastUpdated);
		editor.commit();
	}

	public String getQuestionIconsPerSite() {
		return this.mSharedPrefs.getString(KEY_ICONS_PER_SITE, "10");
	}

	public void setQuestionIconsPerSite(String questionIconsPerSite) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putString(KEY_ICONS_PER_SITE, questionIconsPerSite);
		editor.commit();
	}
	
	public boolean isRatingDialogAlreadyShown() {
		return this.mSharedPrefs.getBoolean(KEY_RATING_DIALOG, false);
	}

	public void setRatingDialogAlreadyShown(boolean isAlreadyShowed) {
		final	SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putBoolean(KEY_RATING_DIALOG, isAlreadyShowed);
		editor.commit();
	}

	/**
	 * Restarts the timer only when currentQuestion is greater than the saved question id, which
	 * starts at 0. Repeated calls for the same question keep the first start time, so reopening a
	 * question does not restart its wait.
	 */
	public void resetHelpWaitingTime(long currentQuestion) {
		long savedQuestion = this.mSharedPrefs.getLong(KEY_WAITINGTIME_HELP_CUR_QUEST, 0);
		//nur fuer eine neuere Frage wird die Wartezeit neu gestartet
		if (currentQuestion > savedQuestion) {
			final SharedPreferences.Editor editor = this.mSharedPrefs.edit();
			editor.putLong(KEY_WAITINGTIME_HELP, new Date().getTime());
			editor.putLong(KEY_WAITINGTIME_HELP_CUR_QUEST, currentQuestion);
			editor.commit();
		}
	}

	/**
	 * Returns the remaining wait in milliseconds for help 2 or 3. It returns 0 for any other help
	 * number, once the wait has passed, or when currentQuestion is lower than the saved one. For
	 * example, help 2 started at T and asked about at T + 1,000,000 gives T + 3,600,000 − now =
	 * 2,600,000.
	 */
	public long getHelpWaitingTime(long currentQuestion, int noOfHelp) {
		long timeLeft = 0;
		long savedQuestion = this.mSharedPrefs.getLong(KEY_WAITINGTIME_HELP_CUR_QUEST, 0);
		//es wurde eine andere frage geoeffnet oder es handelt sich um die gleiche
		if (currentQuestion >= savedQuestion) {
			// This defaults to 0 when no timer was started, so the end time lies in the past and
			// the result is 0.
			long timeStartWaiting = this.mSharedPrefs.getLong(KEY_WAITINGTIME_HELP, 0);
			if (noOfHelp == 2) {
				long timeEnd = timeStartWaiting + (WAITINGTIME_TOTAL_TO_HELP2 * 60000);
				if (timeEnd >= (new Date().getTime())) {
					timeLeft = timeEnd - (new Date().getTime());
				}
			} else if (noOfHelp == 3) {
				long timeEnd = timeStartWaiting + (WAITINGTIME_TOTAL_TO_HELP3 * 60000);
				if (timeEnd >= (new Date().getTime())) {
					timeLeft = timeEnd - (new Date().getTime());
				}
			}
		}
		return timeLeft;
	}
	
	/**
	 * Reads the flag, which defaults to true, then always stores false, so only the first call on
	 * an installation returns true.
	 */
	public boolean isFirstV4Start() {
		boolean isFirst = mSharedPrefs.getBoolean(KEY_IS_VERSION_4_STARTED_YET, true);
		SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putBoolean(KEY_IS_VERSION_4_STARTED_YET, false);
		editor.commit();
		return isFirst;
	}

	public void setCurrentQuestion(long questionID) {
		SharedPreferences.Editor editor = this.mSharedPrefs.edit();
		editor.putLong(KEY_CURRENT_QUESTION, questionID);
		editor.commit();
	}

	public long getCurrentQuestion() {
		return this.mSharedPrefs.getLong(KEY_CURRENT_QUESTION, 1);
	}

	public boolean appWasAlreadyInstalled() {
		//nur beim ersten Aufruf: true, wenn schon eine aktuelle Frage gespeichert war
		boolean appWasAlreadyInstalled = false;
		// The marker is written before the check, so every later call skips this block and returns
		// false.
		if (!mSharedPrefs.getBoolean(KEY_NEW_VERSION_DIALOG_SHOWN, false)) {
			SharedPreferences.Editor editor = this.mSharedPrefs.edit();
			editor.putBoolean(KEY_NEW_VERSION_DIALOG_SHOWN, true);
			editor.commit();
			// Uses -1 as the default instead of getCurrentQuestion's 1, so a missing entry can be
			// told apart from a stored question.
			appWasAlreadyInstalled = mSharedPrefs.getLong(KEY_CURRENT_QUESTION, -1) != -1;
		}
		return appWasAlreadyInstalled;
	}

	// ========================== Static Methods =======================

	private static String generateRandomString() {
		// Called only by getUniqueAppKey, when no key is stored yet.
		StringBuilder sb = new StringBuilder();
		int length = 32;
		int count = allowedChars.length();
		Random rand = new Random();
		for (int i = 0; i < length; i++)
			sb.append(allowedChars.charAt(rand.nextInt(count)));
		return sb.toString();
	}

	/**
	 * These accessors expose the key strings so that code outside this class can refer to the same
	 * entries.
	 */
	public static String getKeyAutoupdate() {
		return KEY_AUTOUPDATE;
	}

	public static String getKeyInterval() {
		return KEY_INTERVAL;
	}
	
}
