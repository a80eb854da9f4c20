/*
 * Shows the preference screen from the settings XML. It extends SherlockPreferenceActivity rather
 * than AbstractActivity, so time spent here is not added to playtime.
 */
package de.alrerel.quiz.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import de.alrerel.quiz.R;

/**
 * Einstellungen. Die Werte landen unter den Schlüsseln, die der PreferencesManager liest.
 */
public class ActivitySettings extends SherlockPreferenceActivity {

	/**
	 * Abstände für das automatische Update; gespeichert wird getName().
	 */
	public enum UPDATE_INTERVALS {
		DAILY, WEEKLY, MONTHLY;

		public String getName() {
			// The stored value is the constant's name, e.g. "WEEKLY".
			return name();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
