/*
 * Shows a form with one text field and two buttons, and a single listener handles both buttons by
 * comparing the clicked view with the stored button fields. The add button passes the typed text
 * to the feedback manager as an ADD_QUESTION entry with null as the second argument. The cancel
 * button closes the activity.
 */
package de.alrerel.quiz.ui.notused;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.alrerel.quiz.R;
import de.alrerel.quiz.model.feedback.FeedbackManager;
import de.alrerel.quiz.model.feedback.FeedbackType;

/**
 * Activity, die es ermöglicht eine neue Frage zu bestehenden zu stellen.
 */
public class ActivityAddQuestion extends Activity {
	EditText questionET;
	Button addBT;
	Button cancelBT;

	/**
	 * Created when the activity is constructed, but it reads the button fields only at click time,
	 * after onCreate has assigned them.
	 */
	private ButtonOnClickListener listener = new ButtonOnClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, or they find no views.
		setContentView(R.layout.act_add_question);

		// Felder und Elemente
		questionET = (EditText) findViewById(R.id.et_add_question_question);
		addBT = (Button) findViewById(R.id.bt_add_question_add);
		addBT.setOnClickListener(listener);
		cancelBT = (Button) findViewById(R.id.bt_add_question_cancel);
		cancelBT.setOnClickListener(listener);
	}

	/**
	 * Listener, welches die OnClickEvents der Buttons handelt.
	 */
	private class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Compares the clicked view with the stored button references to decide which action
			// to take.
			if (v.equals(addBT)) {
				FeedbackManager.getInstance().addFeedback(FeedbackType.ADD_QUESTION, null,
						questionET.getText().toString());

			} else if (v.equals(cancelBT)) {
				finish();
			}
		}
	}
}
