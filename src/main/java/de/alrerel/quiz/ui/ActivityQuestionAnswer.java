package de.alrerel.quiz.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.alrerel.quiz.R;
import de.alrerel.quiz.model.questions.QuestionManager;
import de.alrerel.quiz.model.questions.util.QuestionUtil;
import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;
import de.alrerel.quiz.ui.util.ToastMessages;
import de.alrerel.quiz.ui.vo.GroupEntryVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Dieses View-Element zeigt eine Frage mit Hilfestellungen und einem Lösungsfeld.
 */
public class ActivityQuestionAnswer extends AbstractActivity {

	private EditText mAnswerField;
	private int mCurrentQuestionID;
	private QuestionManager mQuestionManager;
	private Button mShowAnswerButton;
	private Button mHelpButton;
	private ButtonController mButtonController = new ButtonController();
	private Button mSolveButton;
	private List<String> mCorrectAnswers;
	private ImageView mNavigationBackImageView;
	private TextView mQuestionAnswerMenuText;
	private TextView mQuestionHeader;
	private TextView mQuestion;
	/**
	 * These fields are static and are overwritten on every onCreate, so all instances share the
	 * texts of the latest one.
	 */
	private static String HELP;
	private static String LOESUNG;
	private static String OK;
	private static String HELP_POPUP_TITLE;
	private static String HELP_1;
	private static String HELP_2;
	private static String HELP_3;
	private static String HELP_ATTENTION_TITLE;
	private static String HELP_ATTENTION_TEXT_FEEDBACK;
	private static String HELP_ATTENTION_TEXT_NEW_QUESTION;
	private static String HELP_ATTENTION_TEXT_EXPLANATION;
	private static String HELP_ATTENTION_TEXT_QUESTION_TO_QUESTION;
	private static String HELP_ATTENTION_CANCLE;
	private static String MAIL_ADRESS;
	private static String MAIL_INFO_SENDING;
	private static String MAIL_QUESTION_TO_QUESTION_SUBJECT;
	private static String MAIL_NEW_QUESTION_SUBJECT;
	private static String MAIL_FEEDBACK_SUBJECT;
	private static String MAIL_EXCEPTION;
	private static String RATING_TITLE;
	private static String RATING_MESSAGE;
	private static String RATE_QUIZ;
	private static String NO_INTEREST;
	private static String MARKET_EXCEPTION;
	private static String NO;
	private static String SEND_MAIL;
	private static String QUESTION_NO;
	/**
	 * This is the number of solved questions needed before the rating dialog appears.
	 */
	private int mDialogAppearRate = 15;
	private VOQuestionAnswer mQuestionVO;
	private AdView mAdView;
	/**
	 * The running countdown of the help popup; the popup's dismissal and onDestroy cancel it.
	 */
	private CountDownTimer mHelpTimer;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.act_question_answer);

		// For a better readble code the user interface Strings are stored in these String Objects
		Resources res = getResources();
		NO = res.getString(R.string.no);
		// SEND_MAIL and MAIL_INFO_SENDING read the same resource, so the button label matches the
		// chooser title.
		SEND_MAIL = res.getString(R.string.mail_info_sending);
		LOESUNG = res.getString(R.string.solution);
		QUESTION_NO = res.getString(R.string.question_no);
		OK = res.getString(R.string.ok);

		MAIL_ADRESS = res.getString(R.string.mail_adress);
		MAIL_INFO_SENDING = res.getString(R.string.mail_info_sending);
		MAIL_EXCEPTION = res.getString(R.string.toast_no_mailapp);
		MAIL_QUESTION_TO_QUESTION_SUBJECT = res.getString(R.string.mail_question_to_question_Subject);
		MAIL_NEW_QUESTION_SUBJECT = res.getString(R.string.mail_new_question_subject);
		MAIL_FEEDBACK_SUBJECT = res.getString(R.string.mail_feedback_subject);

		HELP = res.getString(R.string.help);
		HELP_POPUP_TITLE = res.getString(R.string.help_popup_title);
		HELP_1 = res.getString(R.string.help_popup_help1);
		HELP_2 = res.getString(R.string.help_popup_help2);
		HELP_3 = res.getString(R.string.help_popup_help3);

		HELP_ATTENTION_TITLE = res.getString(R.string.help_attention_title);
		HELP_ATTENTION_TEXT_QUESTION_TO_QUESTION = res.getString(R.string.help_attention_text_question_to_question);
		HELP_ATTENTION_TEXT_FEEDBACK = res.getString(R.string.help_attention_text_feedback);
		HELP_ATTENTION_TEXT_NEW_QUESTION = res.getString(R.string.help_attention_text_new_question);
		HELP_ATTENTION_TEXT_EXPLANATION = res.getString(R.string.help_attention_text_explanation);
		HELP_ATTENTION_CANCLE = res.getString(R.string.help_attention_cancle);

		RATING_TITLE = res.getString(R.string.rate_title);
		RATING_MESSAGE = res.getString(R.string.rate_text);
		RATE_QUIZ = res.getString(R.string.rate_bt_positive);
		NO_INTEREST = res.getString(R.string.rate_bt_negative);
		MARKET_EXCEPTION = res.getString(R.string.rate_market_exception);

		// -2 is passed on when the extra is missing.
		mCurrentQuestionID = getIntent().getIntExtra(ActivityQuestionOverviewSwitchable.ID, -2);
		mQuestionManager = QuestionManager.getInstance();
		mQuestionVO = mQuestionManager.getQuestion(this, mCurrentQuestionID);
		// The answer popup shows only the first entry of this list.
		mCorrectAnswers = QuestionUtil.unmarshallAnswers(mQuestionVO.getAnswers());

        initGui();

		// Set up the AdBanner
		mAdView = (AdView) this.findViewById(R.id.admob);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// check if the PopUpDialog for Rating the App should be created
		checkRatingDialog();

		// Resets waiting time before help unlock when entering unsolved question
		if (!mQuestionVO.isSolved())
			mPrefManager.resetHelpWaitingTime(mQuestionVO.getId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.answer_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case R.id.standard_menu_about:
			Intent intent = new Intent(getApplicationContext(), ActivityAbout.class);
			startActivity(intent);
			consumed = true;
			break;
		case R.id.answer_menu_question_to_question:
			openInfoPopup(0);
			consumed = true;
			break;
		case R.id.answer_menu_new_question:
			openInfoPopup(1);
			consumed = true;
			break;
		case R.id.answer_menu_feedback:
			openInfoPopup(2);
			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	/**
	 * Creates a popup which explains the chosen kind of contact and offers to send a mail.
	 * 
	 * @param type
	 *            the type of contact (0 = question to question mail, 1 = new question mail, otherwise feedback)
	 */
	private void openInfoPopup(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(HELP_ATTENTION_TITLE);

		// SetMessage depending on the type of contact
		if (type == 0) {
			builder.setMessage(HELP_ATTENTION_TEXT_QUESTION_TO_QUESTION + HELP_ATTENTION_TEXT_EXPLANATION);
		} else if (type == 1) {
			builder.setMessage(HELP_ATTENTION_TEXT_NEW_QUESTION + HELP_ATTENTION_TEXT_EXPLANATION);
		} else {
			builder.setMessage(HELP_ATTENTION_TEXT_FEEDBACK + HELP_ATTENTION_TEXT_EXPLANATION);
		}

		// Set Positive Button Text and Listener
		builder.setPositiveButton(HELP_ATTENTION_CANCLE, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Set Negative Button Text and Listener
		builder.setNegativeButton(SEND_MAIL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only 0, 1 and 2 send a mail. Any other type shows the feedback text, but its
				// send button does nothing.
				switch (type) {
				case 0:
					addQuestionToQuestionMail();
					break;
				case 1:
					addQuestionMail();
					break;
				case 2:
					addFeedback();
					break;

				default:
					break;
				}
			}
		});

		final AlertDialog dialog = builder.create();

		dialog.setCancelable(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A dialog is shown only while the activity is not closing, since showing one on a
				// finishing activity fails.
				if (!isFinishing()) {
					dialog.show();
				}
			}
		});

	}

	/**
	 * Generates a new mail about the current question. The user can edit the mail before sending it with any mail client.
	 */
	private void addQuestionToQuestionMail() {
		// The subject ends with the question ID so each mail can be matched to its question.
		sendMail(MAIL_QUESTION_TO_QUESTION_SUBJECT + " " + mCurrentQuestionID);
	}

	/**
	 * Generates a new mail proposing a new question.
	 */
	private void addQuestionMail() {
		sendMail(MAIL_NEW_QUESTION_SUBJECT);
	}

	/**
	 * Generates a new feedback mail.
	 */
	private void addFeedback() {
		sendMail(MAIL_FEEDBACK_SUBJECT);
	}

	/**
	 * Opens a chooser for a mail to MAIL_ADRESS with the given subject, or toasts if no mail app exists.
	 */
	private void sendMail(String subject) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// This MIME type limits the chooser to mail-capable apps.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { MAIL_ADRESS });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		try {
			startActivity(Intent.createChooser(i, MAIL_INFO_SENDING));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(getApplicationContext(), MAIL_EXCEPTION, Toast.LENGTH_SHORT).show();
		}

	}

    private void initGui() {
        // Header-Initialisierungen
        this.mNavigationBackImageView = (ImageView) this.findViewById(R.id.iv_question_answer_overview);
        this.mNavigationBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityQuestionAnswer.this.finish();
            }

        });
        this.mQuestionAnswerMenuText = (TextView) findViewById(R.id.question_answer_menu_text);
        this.mQuestionAnswerMenuText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityQuestionAnswer.this.finish();
            }
        });

        // Initialisierungen
        this.mQuestionHeader = (TextView) this.findViewById(R.id.tv_question_answer_questionNo);
        this.mQuestionHeader.setText(QUESTION_NO + " " + String.valueOf(mQuestionVO.getId()));
        this.mQuestion = (TextView) this.findViewById(R.id.tv_question_answer_question);
        this.mQuestion.setText(mQuestionVO.getQuestion());
        // The text size is stored as a string. A non-numeric value throws NumberFormatException,
        // and the size is taken in scaled pixels.
        mQuestion.setTextSize(Integer.valueOf(mPrefManager.getTextSize()));
        mAnswerField = (EditText) this.findViewById(R.id.et_question_answer_answer);
        mAnswerField.setOnKeyListener(new View.OnKeyListener() {
            // Pressing Enter in the answer field solves like the solve button

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so the field gets no line break. Only the key
                // down solves, since the key up follows it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        mButtonController.solveButtonPressed();
                    return true;
                }
                return false;
            }
        });
        this.mHelpButton = (Button) this.findViewById(R.id.bt_question_answer_help);
        // INVISIBLE keeps the button's space in the layout, so the other controls do not move when
        // help is turned off.
        this.mHelpButton.setVisibility(mPrefManager.isHelpEnabled() ? View.VISIBLE : View.INVISIBLE);

        setButtonsDependentSolved();
    }

	/**
	 * Sets the available Buttons like HelpButton, Answerbutton and SolutionButton dependent on the states of the current Question
	 */
	private void setButtonsDependentSolved() {
		mShowAnswerButton = (Button) this.findViewById(R.id.bt_question_answer_show_answer);
		mSolveButton = (Button) this.findViewById(R.id.bt_question_answer_solve);
		mHelpButton = (Button) this.findViewById(R.id.bt_question_answer_help);

		// SetOnclickListener on all Buttons
		mSolveButton.setOnClickListener(mButtonController);
		mHelpButton.setOnClickListener(mButtonController);
		mShowAnswerButton.setOnClickListener(mButtonController);

		// Only if the Question is solved, the Answerbutton is showed
		mShowAnswerButton.setVisibility(mQuestionVO.isSolved() ? View.VISIBLE : View.GONE);
	}

	// ----------------------------------------------------------------------------------
	// START INNER CLASS
	// ----------------------------------------------------------------------------------

	private class ButtonController implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Views are matched by identity. One listener serves all three buttons.
			if (v.equals(mSolveButton))
				solveButtonPressed();
			if (v.equals(mHelpButton))
				showNewHelpPopup(mQuestionVO);
			if (v.equals(mShowAnswerButton))
				showAnswerPopup(mCorrectAnswers.get(0));
		}

		/**
		 * Checks the entered answer. If it is correct, the question is marked as solved and the next question is started,
		 * otherwise a toast tells the user that the answer is wrong.
		 */
		private void solveButtonPressed() {
			if (QuestionUtil.isAnswerCorrect(mCorrectAnswers, mAnswerField.getText().toString())) {
				mQuestionManager.setAsSolved(ActivityQuestionAnswer.this, mCurrentQuestionID);
				Toast.makeText(getApplicationContext(), ToastMessages.QUESTION_SOLVED, Toast.LENGTH_SHORT).show();
				startNextQuestion();
			} else {
				Toast.makeText(getApplicationContext(), ToastMessages.QUESTION_ANSWER_FALSE, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Creates a new Popup which shows the following up information
		 * <table>
		 * <tr>
		 * <td>a)</td>
		 * <td>Which helps can be shown depending on the waiting time</td>
		 * </tr>
		 * <tr>
		 * <td>b)</td>
		 * <td>If the Hint is already shown, just hit on the Headline and all the Text is emerging</td>
		 * </tr>
		 * <tr>
		 * <td>c)</td>
		 * <td>If the Hint is not yet released, a countdown shows the remaining waiting time</td>
		 * </tr>
		 * </table>
		 * 
		 * @param question
		 *            the currentQuestion
		 */
		private void showNewHelpPopup(final VOQuestionAnswer question) {
			ArrayList<GroupEntryVO> grouplist = new ArrayList<GroupEntryVO>();
			// The adapter keeps a reference to the list, so the entries added below still appear.
			ExpandableListAdapter helpadapter = new HelpExpandableListAdapter(getApplicationContext(), grouplist);
			grouplist.add(new GroupEntryVO(HELP_1, mQuestionVO.getHelp1()));
			grouplist.add(new GroupEntryVO(HELP_2, mQuestionVO.getHelp2()));
			grouplist.add(new GroupEntryVO(HELP_3, mQuestionVO.getHelp3()));
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityQuestionAnswer.this);
			builder.setTitle(HELP_POPUP_TITLE + " " + mQuestionVO.getId());
			builder.setCancelable(true);
			View popup = getLayoutInflater().inflate(R.layout.help_popup, null);
			ExpandableListView help = (ExpandableListView) popup.findViewById(R.id.help_popup_helplist1);
			help.setAdapter(helpadapter);
			// Group 0 can be expanded at once because getChild returns the first help with no
			// waiting check.
			help.expandGroup(0);
			TextView timerTV = (TextView) popup.findViewById(R.id.help_popup_text);
			// The chain starts at help 2 because help 1 never waits. Each finished timer starts
			// the next one until help 3, so group k - 1 belongs to help k.
			startTimerForHelp(help, timerTV, 2);
			builder.setView(popup);

			final AlertDialog dialog = builder.create();
			dialog.setCancelable(true);
			// Closing the popup stops its countdown; opening it again starts a new one.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					mHelpTimer.cancel();
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						dialog.show();
					}
				}
			});
		}

		/**
		 * Starts a countdown until the given help is unlocked, shows the remaining time and refreshes the help when
		 * it is unlocked. Afterwards the countdown for the next help is started.
		 * 
		 * @param elv
		 *            the Expandable List View which hast to be expanded automatically by the elapsed waiting time
		 * @param timerTV
		 *            the TextViewBox where the countdown is showed
		 * @param helpNo
		 *            the number of the help to wait for
		 */
		private void startTimerForHelp(final ExpandableListView elv, final TextView timerTV, final int helpNo) {
			long timeToUnlock = mPrefManager.getHelpWaitingTime(mQuestionVO.getId(), helpNo);
			mHelpTimer = new CountDownTimer(timeToUnlock, 1000) {
				public void onTick(long millisUntilFinished) {
					// The shown time is read from preferences on every tick, not taken from
					// millisUntilFinished. The timer's own duration is only the value read when it
					// started.
					long timeToUnlock = mPrefManager.getHelpWaitingTime(mQuestionVO.getId(), helpNo);
					// The pattern shows the hour of the day, so a span of a day or more wraps. At
					// a zero offset, 90 000 ms reads 00:01:30.
					Date date = new Date(timeToUnlock);
					SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
					df.setTimeZone(TimeZone.getTimeZone("UTC+1"));
					timerTV.setText(df.format(date));
					timerTV.setVisibility(View.VISIBLE);

				}

				public void onFinish() {
					// Collapsing and re-expanding makes the list rebuild the child view, so
					// getChild checks the unlock state again and shows the help text instead of
					// the placeholder.
					elv.collapseGroup(helpNo - 1);
					elv.expandGroup(helpNo - 1);
					if (helpNo < 3) {
						startTimerForHelp(elv, timerTV, helpNo + 1);
					}
				}
			}.start();
		}

		/**
		 * Creates a small popup which shows the LÖSUNG (answer of the question).
		 * 
		 * @param answer
		 *            The correct Answer of the displayed question as String
		 */
		private void showAnswerPopup(String answer) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityQuestionAnswer.this);
			builder.setTitle(LOESUNG);
			builder.setMessage(answer);
			builder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			final AlertDialog dialog = builder.create();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						dialog.show();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (mHelpTimer != null)
			mHelpTimer.cancel();
		super.onDestroy();
	}

	public void startNextQuestion() {
		// The current question is stored before leaving, whether this screen closes or moves to
		// the next question.
		mPrefManager.setCurrentQuestion(mCurrentQuestionID);
		// The questions are stored in the order of their IDs, which may have gaps: the last
		// question closes the screen, and any other opens the one stored after it.
		List<VOQuestionAnswer> questions = mQuestionManager.getAllQuestions(this);
		int current = 0;
		while (questions.get(current).getId() != mCurrentQuestionID)
			current++;
		if (current == questions.size() - 1) {
			finish();
		} else {
			Intent in = new Intent(ActivityQuestionAnswer.this, ActivityQuestionAnswer.class);
			// finish() follows, so the solved question does not stay on the back stack.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.putExtra(ActivityQuestionOverviewSwitchable.ID, (int) questions.get(current + 1).getId());
			startActivity(in);
			finish();
		}
	}

	// ----------------------------------------------------------------------------------
	// RATING-METHODS
	// ----------------------------------------------------------------------------------

	/**
	 * Shows the rating dialog once, as soon as at least {@link #mDialogAppearRate} questions are solved.
	 */
	private void checkRatingDialog() {
		if (!mPrefManager.isRatingDialogAlreadyShown()) {
			List<VOQuestionAnswer> list = mQuestionManager.getAllQuestions(getApplicationContext());
			int solvedQuestions = QuestionUtil.findNumberOfSolvedQuestion(list);
			// The dialog needs at least mDialogAppearRate solved questions: 15 solved shows it, 14
			// does not.
			if (mDialogAppearRate <= solvedQuestions) {
				// The flag is stored before the dialog is shown, so the prompt is offered once
				// even if it is never seen or the screen closes first.
				mPrefManager.setRatingDialogAlreadyShown(true);
				showRatingDialog();
			}
		}
	}

	/**
	 * Shows a simple dialog which asks the user to rate the app.
	 */
	private void showRatingDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(RATING_TITLE);
		builder.setMessage(RATING_MESSAGE);
		builder.setPositiveButton(RATE_QUIZ, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				launchMarket();
			}
		});

		builder.setNegativeButton(NO_INTEREST, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		final AlertDialog dialog = builder.create();

		// Back and outside taps do not close this dialog; only its two buttons do.
		dialog.setCancelable(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isFinishing()) {
					dialog.show();
				}
			}
		});

	}

	/**
	 * Just open the App in the market app
	 */
	private void launchMarket() {
		// The market scheme needs a store app; without one the toast below is shown.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, MARKET_EXCEPTION, Toast.LENGTH_LONG).show();
		}
	}

	private class HelpExpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private ArrayList<GroupEntryVO> groups;

		public HelpExpandableListAdapter(Context context, ArrayList<GroupEntryVO> groups) {
			this.context = context;
			this.groups = groups;
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Position 0 is always readable. Positions 1 and 2 show their text only once the
			// stored waiting time for help 2 or 3 is exactly 0. Any other position yields an empty
			// string. childPosition is ignored because each group has one child.
			String grouptext = "";
			if (groupPosition == 0) {
				grouptext = groups.get(groupPosition).getChild();
			} else if (groupPosition == 1) {
				long timeToUnlock = mPrefManager.getHelpWaitingTime(mQuestionVO.getId(), 2);
				if (timeToUnlock == 0) {
					grouptext = groups.get(groupPosition).getChild();
				} else {
					grouptext = "- noch nicht freigeschaltet -";
				}
			} else if (groupPosition == 2) {
				long timeToUnlock = mPrefManager.getHelpWaitingTime(mQuestionVO.getId(), 3);
				if (timeToUnlock == 0) {
					grouptext = groups.get(groupPosition).getChild();
				} else {
					grouptext = "- noch nicht freigeschaltet -";
				}
			}

			return grouptext;
		}

		/**
		 * The IDs are positions. hasStableIds returning true relies on the fixed list of three
		 * groups.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			String childstring = (String) getChild(groupPosition, childPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.child_row, null);
			}
			TextView childItem = (TextView) convertView.findViewById(R.id.childItem);
			childItem.setText(childstring);
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupEntryVO groupentry = (GroupEntryVO) getGroup(groupPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.group_heading, null);
			}
			TextView heading = (TextView) convertView.findViewById(R.id.heading);
			// trim() requires a name that is not null.
			heading.setText(groupentry.getName().trim());

			return convertView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
