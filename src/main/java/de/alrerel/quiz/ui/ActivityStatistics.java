package de.alrerel.quiz.ui;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.alrerel.quiz.R;
import de.alrerel.quiz.model.questions.QuestionManager;
import de.alrerel.quiz.model.questions.util.QuestionUtil;
import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;
import de.alrerel.quiz.model.statistics.IStatisticsListener;
import de.alrerel.quiz.model.statistics.StatisticsManager;
import de.alrerel.quiz.model.statistics.VONumberToNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity, mit der die Statistiken anzeigt und geladen werden. Es werden sowohl die persönlichen
 * Statistiken, wie die Gesamtstatistiken der Community angezeigt.
 */
public class ActivityStatistics extends AbstractActivity implements IStatisticsListener {
	/** Konstante, die angibt, wie viele Fragen zu einer Gruppe zusammengefasst werden sollen. */
	private static final int GROUP_COUNT = 10;
	private ImageView mBackToMenu;
	private TextView mStartpageMainmenuText;

	/**
	 * Registered before loadAccumulatedCurrentQuestions is called below so that its result reaches
	 * receivedStatistics.
	 */
	private StatisticsManager mStatManager;
	/**
	 * Null until receivedStatistics gets a non-null list. The popup that reads it can only be
	 * opened after that, because its click listener is set there.
	 */
	private List<VONumberToNumber> mRecStatistics;

	// Elemente aus dem Layout
	private TextView mTimePlayed;
	private TextView mSolvedQuestions;
	private TextView mCommunity;

	// Strings, welche durch Platzhalter gekennzeichnet sind
	private static String MINUTES_PLACEHOLDER;
	private static String OF_PLACEHOLDER;
	private static String ALREADY_SINGLE_PLACEHOLDER;
	private static String ALREADY_PLURAL_PLACEHOLDER;
	private static String ALREADY_PLURAL_PLACEHOLDER_END;

	private static String QUESTION_LOAD_EXCEPTION;
	private static String STATISTICS_LOAD_EXCEPTION;
	private static String CLOSE_BT_TEXT;
	private static String TITLE_POPUP;
	private static String HINT_CLICK;
	private static String ACTUAL_QUESTION;
	private static String NO_PLAYERS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_statistics);

		Resources res = getResources();

		mStatManager = StatisticsManager.getInstance();
		mStatManager.addListener(this);

		// Strings aus den Ressourcen holen
		MINUTES_PLACEHOLDER = res.getString(R.string.statistics_minutes_placeholder);
		OF_PLACEHOLDER = res.getString(R.string.statistics_of_placeholder);
		ALREADY_SINGLE_PLACEHOLDER = res.getString(R.string.statistics_already_single_placeholder);
		ALREADY_PLURAL_PLACEHOLDER = res.getString(R.string.statistics_already_plural_placeholder);
		ALREADY_PLURAL_PLACEHOLDER_END = res
				.getString(R.string.statistics_already_plural_placeholder_end);
		QUESTION_LOAD_EXCEPTION = res.getString(R.string.statistics_load_questions_exception);
		STATISTICS_LOAD_EXCEPTION = res.getString(R.string.statistics_load_statistics_exception);
		TITLE_POPUP = res.getString(R.string.statistics_popup_title);
		CLOSE_BT_TEXT = res.getString(R.string.statistics_popup_cancel);
		HINT_CLICK = res.getString(R.string.statistics_hint_click);
		ACTUAL_QUESTION = res.getString(R.string.statistics_actual_question);
		NO_PLAYERS = res.getString(R.string.statistics_actual_player);

		// Elemente hohlen
		mBackToMenu = (ImageView) findViewById(R.id.iv_statistics_menu);
		mStartpageMainmenuText = (TextView) findViewById(R.id.startpage_mainmenu_text);
		mTimePlayed = (TextView) findViewById(R.id.tv_stat_time_played_text);
		mSolvedQuestions = (TextView) findViewById(R.id.tv_stat_solved_qs_text);
		mCommunity = (TextView) findViewById(R.id.tv_stat_overview_all_text);

		mBackToMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mStartpageMainmenuText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Wie lange wurde gespielt?
		mTimePlayed.setText(mPrefManager.getPlaytime() + " " + MINUTES_PLACEHOLDER);

		// Wieviele Fragen sind bereits beantwortet?
		List<VOQuestionAnswer> questions = QuestionManager.getInstance().getAllQuestions(
				getApplicationContext());
		// An empty question list counts as a load failure and shows the error text instead of "x
		// of 0".
		if (getNOQuestions() == 0) {
			mSolvedQuestions.setText(QUESTION_LOAD_EXCEPTION);
		} else {
			mSolvedQuestions.setText(QuestionUtil.findNumberOfSolvedQuestion(questions) + " "
					+ OF_PLACEHOLDER + " " + getNOQuestions());
		}

		// Wie sind die Werte der Community?
		mStatManager.loadAccumulatedCurrentQuestions(this);
	}

	@Override
	protected void onDestroy() {
		mStatManager.removeListener(this);
		super.onDestroy();
	}

	/**
	 * Methode, um die Anzahl der vorhandenen Fragen zu ermitteln.
	 */
	private int getNOQuestions() {
		return QuestionManager.getInstance().getAllQuestions(getApplicationContext()).size();
	}

	/**
	 * Listener-Methode, die dazu dient, die statistischen Werte für die Community anzuzeigen.
	 */
	public void receivedStatistics(List<VONumberToNumber> list) {
		// Bei einem Ladefehler wird null übergeben.
		if (list == null) {
			// A null list marks a failed load: a toast is shown, the field keeps the error text,
			// and no click listener is set.
			Toast.makeText(getApplicationContext(), STATISTICS_LOAD_EXCEPTION, Toast.LENGTH_SHORT)
					.show();
			mCommunity.setText(STATISTICS_LOAD_EXCEPTION);
		} else {
			// Ansonsten bekam man eine Liste, bei der das erste Element den höchsten Wert hat.
			mRecStatistics = list;
			// With no questions loaded the community text shows the question error and stays
			// unclickable.
			if (getNOQuestions() == 0) {
				mCommunity.setText(QUESTION_LOAD_EXCEPTION);
			} else {
				// An empty list leaves the field text as it was. The click listener is still set,
				// and the popup then shows only its header row.
				if (mRecStatistics.size() > 0) {
					// Exactly one player uses the singular text. The number shown is one less than
					// the first entry's current question; for example, 12 gives 11.
					if (mRecStatistics.get(0).getNumberOfPlayers() == 1) {
						mCommunity.setText(mRecStatistics.get(0).getNumberOfPlayers() + " "
								+ ALREADY_SINGLE_PLACEHOLDER + " "
								+ (mRecStatistics.get(0).getCurrentQuestion() - 1) + " "
								+ ALREADY_PLURAL_PLACEHOLDER_END + "\n" + HINT_CLICK);
					} else {
						mCommunity.setText(mRecStatistics.get(0).getNumberOfPlayers() + " "
								+ ALREADY_PLURAL_PLACEHOLDER + " "
								+ (mRecStatistics.get(0).getCurrentQuestion() - 1) + " "
								+ ALREADY_PLURAL_PLACEHOLDER_END + "\n" + HINT_CLICK);
					}
				}
				mCommunity.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showCommunityStatisticsPopup();
					}
				});
			}
		}
	}

	/**
	 * Methode, welche für das Anzeigen einer explizierten Statistik zuständig ist.
	 */
	private void showCommunityStatisticsPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(TITLE_POPUP);
		builder.setCancelable(true);

		LayoutInflater inflater = getLayoutInflater();
		// A ScrollView takes a single child, so all rows go into one vertical LinearLayout.
		ScrollView scroll = new ScrollView(this);
		LinearLayout view = new LinearLayout(this);
		view.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(view);

		// The first row is the header holding the column titles.
		View entry = inflater.inflate(R.layout.dialog_community_statistics, null);
		TextView currentQuestion = (TextView) entry.findViewById(R.id.current_question);
		TextView numberOfPlayers = (TextView) entry.findViewById(R.id.number_of_players);
		currentQuestion.setText(ACTUAL_QUESTION);
		numberOfPlayers.setText(NO_PLAYERS);
		view.addView(entry);

		List<VONumberToNumber> accumulatedList = getStatisticList(mRecStatistics);
		for (VONumberToNumber temp : accumulatedList) {
			entry = inflater.inflate(R.layout.dialog_community_statistics, null);
			currentQuestion = (TextView) entry.findViewById(R.id.current_question);
			numberOfPlayers = (TextView) entry.findViewById(R.id.number_of_players);
			int maxQuestion = QuestionUtil.maxQuestion(QuestionManager.getInstance()
					.getAllQuestions(this));
			// The last group's range is cut at the highest question. With groups of 10 and 25
			// questions, 21 shows "21 - 25" while 11 shows "11 - 20".
			if ((temp.getCurrentQuestion() + GROUP_COUNT) > maxQuestion) {
				currentQuestion.setText(String.valueOf(temp.getCurrentQuestion()) + " - "
						+ String.valueOf(maxQuestion));
			} else {
				currentQuestion.setText(String.valueOf(temp.getCurrentQuestion()) + " - "
						+ String.valueOf(temp.getCurrentQuestion() + GROUP_COUNT - 1));
			}

			numberOfPlayers.setText(String.valueOf(temp.getNumberOfPlayers()));
			view.addView(entry);
		}
		view.addView(new TextView(this));
		builder.setView(scroll);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		// Shown on the UI thread, and only while the activity is not finishing, so no dialog is
		// opened on a window that is going away.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					dialog.show();
				}
			}
		});

	}

	/**
	 * Zu einer Liste mit ganzzahligen Elementen wird diese neu erzeugt. Dabei soll die Gruppierung
	 * der Elemente nach den statischen Konstanten geschehen.
	 */
	private List<VONumberToNumber> getStatisticList(List<VONumberToNumber> list) {
		// Null or empty input gives an empty list.
		List<VONumberToNumber> returnList = new ArrayList<VONumberToNumber>();

		// Existierte eine VO und sind Elemente in dieser?
		if (list != null && list.size() != 0) {
			// Ermittle die konkrete Anzahl der beantworteten Fragen.
			int maxQuestion = list.get(0).getCurrentQuestion();

			// Each group starting at i sums the players whose current question lies in [i, i +
			// GROUP_COUNT). The first entry's current question is the upper bound. For example, 25
			// gives groups 1, 11 and 21, and so does 21. Start values up to that bound produce a group.
			for (int i = 1; i <= maxQuestion; i += GROUP_COUNT) {
				int addedNumbers = 0;
				for (VONumberToNumber temp : list) {
					if (temp.getCurrentQuestion() >= i
							&& temp.getCurrentQuestion() < i + GROUP_COUNT) {
						addedNumbers += temp.getNumberOfPlayers();
					}
				}

				returnList.add(new VONumberToNumber(i, addedNumbers));
			}
		}

		return returnList;
	}
}
