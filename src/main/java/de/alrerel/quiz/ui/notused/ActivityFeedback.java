/*
 * Collects a feedback type from a spinner, a mail address and a free text. The add button hands
 * all three to the feedback manager, shows a short confirmation toast and closes the activity. The
 * cancel button only closes it. One listener object serves both buttons and tells them apart by
 * comparing the clicked view with the button fields, which onCreate fills after setting the
 * layout.
 */
package de.alrerel.quiz.ui.notused;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import de.alrerel.quiz.R;
import de.alrerel.quiz.model.feedback.FeedbackManager;
import de.alrerel.quiz.model.feedback.FeedbackType;

/**
 * Activity, die den Dialog mit dem Nutzer bietet, um Feedback abzugeben.
 */
public class ActivityFeedback extends Activity {

	private Spinner fbtype;
	private EditText mail;
	private EditText content;
	private Button add;
	private Button cancel;

	private View.OnClickListener listener = new ButtonOnClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		// Felder und Elemente
		fbtype = (Spinner) findViewById(R.id.sp_add_feedback_type);
		mail = (EditText) findViewById(R.id.et_add_feedback_mail);
		content = (EditText) findViewById(R.id.et_add_feedback_content);
		add = (Button) findViewById(R.id.bt_add_feedback_add);
		add.setOnClickListener(listener);
		cancel = (Button) findViewById(R.id.bt_add_feedback_cancel);
		cancel.setOnClickListener(listener);
	}

	/**
	 * Innere Klasse, die die OnClick-Events handelt
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The selected spinner item's text goes through FeedbackType.valueOf, so each spinner
			// entry must match an enum constant name exactly. Any other text makes valueOf throw
			// IllegalArgumentException.
			if (v.equals(add)) {
				// Erzeugen eines neuen FeedBack-Objektes
				FeedbackManager.getInstance().addFeedback(
						FeedbackType.valueOf(fbtype.getSelectedItem().toString()),
						mail.getText().toString(), content.getText().toString());
				Toast.makeText(getApplicationContext(), "Feedback wurde versendet!",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			if (v.equals(cancel)) {
				finish();
			}
		}
	}
}
