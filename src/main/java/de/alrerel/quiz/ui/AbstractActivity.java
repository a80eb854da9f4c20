/*
 * Base class for the app's screens. It creates the PreferencesManager in onCreate and adds the
 * time between onResume and onPause to the stored playtime in whole minutes. It also supplies the
 * standard menu that opens the about and settings screens. Subclasses must call super.onCreate
 * before they use mPrefManager.
 */
package de.alrerel.quiz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.alrerel.quiz.R;
import de.alrerel.quiz.ui.util.PreferencesManager;

/**
 * Basis aller Bildschirme: stellt die Einstellungen bereit, zählt die Spielzeit und bietet das
 * Standardmenü (Über, Einstellungen).
 */
public abstract class AbstractActivity extends SherlockActivity {

	protected PreferencesManager mPrefManager;

	/**
	 * Gezeigte Zeit, die noch keine volle Minute ergab; sie wird zum nächsten Bildschirm
	 * mitgenommen, weil die Spielzeit in Minuten gespeichert wird.
	 */
	private static long sUncountedMillis = 0;
	private long mShownSince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefManager = new PreferencesManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShownSince = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The remainder carried from earlier screens is added before dividing. For example, 30,000
		// ms carried plus 95,000 ms shown make 125,000 ms, so 2 minutes are stored and 5,000 ms
		// are carried on.
		long shown = sUncountedMillis + SystemClock.elapsedRealtime() - mShownSince;
		mPrefManager.setAndAddPlaytime(shown / 60000);
		sUncountedMillis = shown % 60000;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.standard_menu, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.standard_menu_about:
			startActivity(new Intent(getApplicationContext(), ActivityAbout.class));
			return true;
		case R.id.standard_menu_settings:
			startActivity(new Intent(getApplicationContext(), ActivitySettings.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
