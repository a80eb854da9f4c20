/*
 * Shows the about layout; through AbstractActivity, its screen time counts as playtime.
 */
package de.alrerel.quiz.ui;

import android.os.Bundle;

import de.alrerel.quiz.R;

/**
 * Zeigt Informationen über die App.
 */
public class ActivityAbout extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
	}
}
