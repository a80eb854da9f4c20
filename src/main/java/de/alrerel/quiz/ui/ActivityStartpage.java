/*
 * Start screen whose four tappable areas share one click controller that opens the question
 * overview, statistics or settings, or closes the screen. When the preference manager reports an
 * earlier install, a dialog that cannot be cancelled offers to open the app's market page.
 */
package de.alrerel.quiz.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.alrerel.quiz.R;

public class ActivityStartpage extends AbstractActivity {

	/**
	 * Created in the constructor and set as the listener on all four areas; onClick tells them
	 * apart by comparing the clicked view with each field.
	 */
	private StartpageController mStartpageController;

	private RelativeLayout mStart;
	private RelativeLayout mStatistics;
	private RelativeLayout mSettings;
	private RelativeLayout mExit;
	private ImageView mNaviImageForCheat;

	public ActivityStartpage() {
		super();
		this.mStartpageController = new StartpageController();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_startpage);
		
		this.mStart = (RelativeLayout) findViewById(R.id.startpage_start_layout);
		this.mStatistics = (RelativeLayout) findViewById(R.id.startpage_statistics_layout);
		this.mSettings = (RelativeLayout) findViewById(R.id.startpage_settings_layout);
		this.mExit = (RelativeLayout) findViewById(R.id.startpage_exit_layout);
		this.mNaviImageForCheat = (ImageView) findViewById(R.id.iv_startpage_mainmenu);
		
		this.mStart.setOnClickListener(this.mStartpageController);
		this.mStatistics.setOnClickListener(this.mStartpageController);
		this.mSettings.setOnClickListener(this.mStartpageController);
		this.mExit.setOnClickListener(this.mStartpageController);
		
		if (mPrefManager.appWasAlreadyInstalled()) {
			showNewVersionDialog();
		}
	}

	private class StartpageController implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The checks are independent ifs, but a clicked view equals at most one of the four
			// fields.
			if (v.equals(mStart)) {
				startActivity(new Intent(getApplicationContext(),
						ActivityQuestionOverviewSwitchable.class));
			}

			if (v.equals(mStatistics)) {
				startActivity(new Intent(getApplicationContext(),
						ActivityStatistics.class));
			}

			if (v.equals(mSettings)) {
				startActivity(new Intent(getApplicationContext(),
						ActivitySettings.class));
			}

			if (v.equals(mExit)) {
				finish();
			}

		}

	}
	
	private void showNewVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Neue Version!");
		builder.setMessage(R.string.startpage_new_version);

		builder.setPositiveButton("Öffne Market",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						launchMarket();

					}
				});
		builder.setNegativeButton("Schließen",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		final AlertDialog dialog = builder.create();
		// Back and outside taps do not close it, so one of the two buttons must be used.
		dialog.setCancelable(false);

		// Shown on the UI thread and skipped if the activity is already finishing, so no dialog is
		// attached to a closing window.
		runOnUiThread(new Runnable() {

			public void run() {
				if (!isFinishing()) {
					dialog.show();
				} 
			}
		});
	}
	
	private void launchMarket() {
	   Uri uri = Uri.parse("market://details?id=" + getPackageName() + "2");
	   Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
	   // ActivityNotFoundException is thrown when no installed app handles the market URI, and the
	   // user gets a toast instead of a crash.
	   try {
	      startActivity(myAppLinkToMarket);
	   } catch (ActivityNotFoundException e) {
	      Toast.makeText(this, "Fehler beim Laden", Toast.LENGTH_LONG).show();
	   }
	}

	@Override
	public void onStop() {
		super.onStop();


	}

}
