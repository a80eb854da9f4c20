/*
 * Shows every question as icons on grid pages in a ViewPager, with the page size read from
 * preferences. The page adapter and the per-page grid adapter both read the activity's single
 * question list and its static labels and page size, so the list is refilled in place rather than
 * replaced. The activity registers as a question listener and may start an update based on the
 * stored last-update date and interval. When an update finishes it stores the date and reloads the
 * list. Tapping an open icon starts the answer screen with the question id, and each creation or
 * resume jumps to the page holding the first unsolved question.
 */
package de.alrerel.quiz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.alrerel.quiz.R;
import de.alrerel.quiz.model.questions.IQuestionListener;
import de.alrerel.quiz.model.questions.QuestionEventType;
import de.alrerel.quiz.model.questions.QuestionManager;
import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;
import de.alrerel.quiz.ui.util.ToastMessages;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ActivityQuestionOverviewSwitchable extends AbstractActivity
		implements IQuestionListener {

	/**
	 * Extra key under which the tapped question's id is passed to ActivityQuestionAnswer.
	 */
	public static final String ID = "de.alrerel.quiz.ui.ActivityQuestionOverview.ID";

	private TextView mQuestionOverviewText;

	private QuestionManager mQuestionManager;

	private List<VOQuestionAnswer> mListWithAllQuestions = new ArrayList<VOQuestionAnswer>();
	/**
	 * Static so both inner adapters can read it; it is set from preferences in onCreate and
	 * divides every page calculation, so it must be positive.
	 */
	public static int mQuestionIconsPerSite;

	/**
	 * Day, month and year with no separators; the same pattern writes the last-update date and
	 * parses it back.
	 */
	private DateFormat dateformat = new SimpleDateFormat("ddMMyyyy");
	private boolean mIsAutoUpdateEnabled;
	private String mUpdateInterval;
	private String mLastUpdated;

	private ViewPager mViewPager;
	private ImageView mNavigationBackImageView;

	/**
	 * Localized labels filled in onCreate and read by the adapters when they build page titles and
	 * icon texts.
	 */
	private static String NEUE;
	private static String FRAGE;
	private static String FRAGEN;
	private static String FRAGE_NO;
	private static String GELOEST;
	private static String UNGELOEST;
	private static String SEITE;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_question_overview_switchable);
		
		Resources res = getResources();
		NEUE = res.getString(R.string.new_plural);
		FRAGE = res.getString(R.string.question);
		FRAGEN = res.getString(R.string.questions);
		FRAGE_NO = res.getString(R.string.question_no);
		GELOEST = res.getString(R.string.solved);
		UNGELOEST = res.getString(R.string.unsolved);
        SEITE = res.getString(R.string.page);

		mQuestionManager = QuestionManager.getInstance();
		// Registered here and removed in onDestroy, so updated() only receives events while this
		// activity exists.
		mQuestionManager.addQuestionListener(this);

		mIsAutoUpdateEnabled = mPrefManager.isAutoupdateEnabled();
		mUpdateInterval = mPrefManager.getUpdateInterval();
		mLastUpdated = mPrefManager.getLastUpdated();
		// Integer.valueOf throws NumberFormatException if the stored preference is not a plain
		// integer.
		mQuestionIconsPerSite = Integer.valueOf(mPrefManager
				.getQuestionIconsPerSite());

		// The adapter keeps this exact list instance, so later reloads must change its contents
		// and not assign a new list.
		mListWithAllQuestions = mQuestionManager
				.getAllQuestions(getApplicationContext());

		mViewPager = (ViewPager) findViewById(R.id.question_overview_pager);
		mViewPager.setAdapter(new GridViewPagerAdapter(mListWithAllQuestions));

		mNavigationBackImageView = (ImageView) findViewById(R.id.iv_question_overview_menu);
		mNavigationBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();		
			}
		});
		
		mQuestionOverviewText = (TextView) findViewById(R.id.question_overview_text);
		mQuestionOverviewText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// On the first start of this version an update is forced, whatever the auto-update setting
		// says.
		if (mPrefManager.isFirstV4Start()) {
			Toast.makeText(
					this,
					"Version 4 zum ersten Mal gestartet - Fragen werden geupdatet. Wenn keine Internetverbindung vorhanden ist, bitte später manuell Fragen updaten!",
					Toast.LENGTH_LONG).show();
			updateIfNecessary(true);
		} else {
			updateIfNecessary(false);
		}
		// Runs after the adapter is set so setCurrentItem has pages to move to.
		navigateToOpenQuestion();
	}
	
	@Override
	protected void onDestroy() {
		mQuestionManager.removeQuestionListener(this);
		super.onDestroy();
	}

	@Override
    protected void onResume() {
    	super.onResume();
        // Reloads on every resume so that solved states changed while the activity was paused show
        // up, then moves to the first open question again.
        refresh();
        navigateToOpenQuestion();
    }
	
	private void refresh() {
		// Clearing and refilling the shared list keeps the adapter and the grid adapters pointing
		// at current data.
		mListWithAllQuestions.clear();
		mListWithAllQuestions.addAll(mQuestionManager
				.getAllQuestions(getApplicationContext()));
		
		// Because getItemPosition returns POSITION_NONE, this rebuilds every page, not just the
		// page count.
		mViewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * A forced update skips the auto-update check; otherwise the due date is the last-update day
	 * at midnight plus one interval. For example, with DAILY and a last update on day D, the due
	 * date is midnight of D+1, so any start after that moment updates. An interval name that
	 * matches none of the three leaves the due date at midnight of day D itself.
	 */
	private void updateIfNecessary(boolean forceUpdate) {
		if (forceUpdate) {
			update();
		} else if (mIsAutoUpdateEnabled) {
			try {
				Date lastUpdatedInDate = dateformat.parse(mLastUpdated);
				GregorianCalendar gc = new GregorianCalendar(
						1900 + lastUpdatedInDate.getYear(),
						lastUpdatedInDate.getMonth(),
						lastUpdatedInDate.getDate());
				if (mUpdateInterval.equals(ActivitySettings.UPDATE_INTERVALS.DAILY.getName())) {
					gc.add(Calendar.DATE, 1);
				} else if (mUpdateInterval.equals(ActivitySettings.UPDATE_INTERVALS.WEEKLY
						.getName())) {
					gc.add(Calendar.WEEK_OF_MONTH, 1);
				} else if (mUpdateInterval.equals(ActivitySettings.UPDATE_INTERVALS.MONTHLY
						.getName())) {
					gc.add(Calendar.MONTH, 1);
				}

				Date dateToUpdate = gc.getTime();
				if (dateToUpdate.before(new Date())) {
					update();
				}
			} catch (Exception e) {
				Toast.makeText(
						getApplicationContext(),
						ToastMessages.UPDATE_FAILED,
						Toast.LENGTH_LONG).show();
			}

		}

	}

	private void update() {
		Toast.makeText(getApplicationContext(), ToastMessages.UPDATE_PROCESS_STARTED,
				Toast.LENGTH_SHORT).show();
		// The outcome is handled in updated() through the UPDATE_FINISHED and UPDATE_FAILED
		// events.
		QuestionManager.getInstance().startUpdate(this);
	}

	@Override
	public void updated(QuestionEventType eventType, Integer newQuestions) {
		if (eventType != null) {
			if (eventType.equals(QuestionEventType.UPDATE_FINISHED)) {
				setLatestUpdateDate();
				refresh();
				Toast.makeText(
						getApplicationContext(),
						ToastMessages.UPDATE_FINISHED + " (" + newQuestions + " " + NEUE +" "
								+ ((newQuestions == 1) ? FRAGE : FRAGEN) + ")",
						Toast.LENGTH_SHORT).show();
			}

			if (eventType.equals(QuestionEventType.QUESTION_SOLVED)) {

			}

			// A failed update also stores today's date, so the next automatic attempt waits a full
			// interval.
			if (eventType.equals(QuestionEventType.UPDATE_FAILED)) {
				setLatestUpdateDate();
				Toast.makeText(
						getApplicationContext(),
						ToastMessages.UPDATE_FAILED,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setLatestUpdateDate() {
		// Stored in the same pattern that updateIfNecessary parses.
		mPrefManager.setLastUpdated(dateformat.format(new Date()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.overview_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.standard_menu_about:
			Intent intAbout = new Intent(getApplicationContext(),
					ActivityAbout.class);
			startActivity(intAbout);
			break;
		case R.id.overview_menu_update_now:
			// Menu-triggered updates are always forced, ignoring the auto-update setting and
			// interval.
			updateIfNecessary(true);
			break;
		case R.id.overview_menu_goto:
			goToPage();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;

	}

	/**
	 * Asks for a 1-based page number and moves the pager to the matching 0-based item; empty input
	 * and values of zero or less change nothing.
	 */
	private void goToPage() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        Resources res = getResources();
        alert.setTitle(res.getString(R.string.overview_menu_goto));
        alert.setMessage(res.getString(R.string.overview_menu_goto_message));

        final EditText input = new EditText(this);
        
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        alert.setView(input);

        alert.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          
        	  
        		  int anzFragen = mListWithAllQuestions.size();
        		  // Ceiling division: 25 questions at 10 per page gives 2 full pages plus 1, so 3
        		  // pages.
        		  int rest = anzFragen % mQuestionIconsPerSite != 0 ? 1 : 0;
        		  
        		  int anzSeiten = 	anzFragen / mQuestionIconsPerSite + rest;
          
        		  if (input.getText().toString() != null && ! input.getText().toString().equals(""))
        		  {
        			  // The number input type limits entry to digits, and BigDecimal parses them
        			  // without overflowing before intValue converts the result.
        			  BigDecimal tmp = new BigDecimal(input.getText().toString());
        			  int value = tmp.intValue();

        			  if (value < Integer.MAX_VALUE)
        			  {
        				  if (value > anzSeiten )
        				  {
        					  mViewPager.setCurrentItem(anzSeiten);
        				  }
        				  else
        				  {
        					  if (value > 0)
        						  mViewPager.setCurrentItem(value - 1);
        				  }
        			  }
        		  }
        	  
        	  
          
          }
        });

        alert.setNegativeButton(res.getString(R.string.cancel),new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
        	dialog.dismiss();
          }
        });

        alert.show();
        
	}

	/**
	 * Moves to the page of the first unsolved question, page = index / page size; index 23 at 10
	 * per page gives page 2, the third page. If every question is solved, the current page stays.
	 */
	private void navigateToOpenQuestion() {
		int i = 0;
		for (VOQuestionAnswer temp : mListWithAllQuestions) {
			if (temp.isSolved() == false) {
				int page = i / mQuestionIconsPerSite;
				mViewPager.setCurrentItem(page);
				break;
			}
			i++;
		}
	}

	/**
	 * One page per block of mQuestionIconsPerSite questions; each page is a GridView over its
	 * slice of the shared list.
	 */
	private class GridViewPagerAdapter extends PagerAdapter {

		private List<VOQuestionAnswer> mData;

		public GridViewPagerAdapter(List<VOQuestionAnswer> data) {
			mData = data;
		}

		@Override
		public int getCount() {

			// Same ceiling division as in goToPage, so a last partial block still gets its own
			// page.
			int rest = mData.size() % mQuestionIconsPerSite != 0 ? 1 : 0;
			return (mData.size() / mQuestionIconsPerSite) + rest;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return SEITE + " " + (position+1);
		}	

		@Override
		public Object instantiateItem(View container, int position) {

			// The grid is taken out of its inflated wrapper and added straight to the pager,
			// because a view can have only one parent; the grid itself is the page object that
			// isViewFromObject matches by identity.
			int begin = position * mQuestionIconsPerSite;

			LayoutInflater inflater = getLayoutInflater();
			View grview = inflater.inflate(
					R.layout.act_question_overview_switchable_gridview, null);

			GridView view = (GridView) grview
					.findViewById(R.id.gv_question_overview_questions);
			view.setNumColumns(GridView.AUTO_FIT);
			view.setAdapter(new QuestionGridViewAdapter(mData, begin));

			((ViewGroup) view.getParent()).removeView(view);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Treats every page as changed, so notifyDataSetChanged destroys and re-creates all
			// pages with fresh data.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the page shown after re-creation comes from
			// navigateToOpenQuestion.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Exposes the half-open range from mBegin to mEnd of the shared list as one grid page.
	 */
	private class QuestionGridViewAdapter extends BaseAdapter {

		private List<VOQuestionAnswer> mData;
		private int mBegin;
		private int mEnd;

		public QuestionGridViewAdapter(List<VOQuestionAnswer> data, int begin) {
			mData = data;
			mBegin = begin;
			// The end is clamped to the list size: 25 questions, a begin of 20 and 10 per page
			// give an end of 25 and 5 icons.
			mEnd = begin + mQuestionIconsPerSite;

			if (data.size() < mEnd) {
				mEnd = data.size();
			}
		}

		@Override
		public int getCount() {
			return mEnd - mBegin;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = getLayoutInflater().inflate(
					R.layout.act_question_overview_icon, null);

			TextView tv = (TextView) v.findViewById(R.id.icon_text);
			// Labels show the 1-based number across all pages, not the position within the page.
			tv.setText(FRAGE_NO + " " + (mBegin + position + 1) + " ("
					+ (mData.get(mBegin + position).isSolved() ? GELOEST : UNGELOEST) + ")");


			ImageView iv = (ImageView) v.findViewById(R.id.icon_image);

			// Only solved and open questions get a click listener, so disabled icons cannot be
			// opened.
			if (getStatus(mBegin + position).equals("unsolved")) {
				setOCListener(v, position);
				iv.setImageResource(R.drawable.icon_question_unsolved);
			} else {
				if (getStatus(mBegin + position).equals("solved")) {
					setOCListener(v, position);
					iv.setImageResource(R.drawable.icon_question_solved);
				} else {
					
					tv.setTextColor(getResources().getColor(R.color.lightgrey));
					
					iv.setImageResource(R.drawable.icon_question_disabled);
				}
			}

			return v;
		}

		/**
		 * The position is relative to the page; mBegin is added to reach the question in the
		 * shared list.
		 */
		public void setOCListener(View v, final int position) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(
							ActivityQuestionOverviewSwitchable.this,
							ActivityQuestionAnswer.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The question id is narrowed to int before it is put into the intent under
					// ID.
					int trueID = (int) mData.get(mBegin + position).getId();
					in.putExtra(ID, trueID);
					startActivity(in);

				}
			});

		}

		// An unsolved question is only open once the one before it is solved.
		public String getStatus(int position) {

			// The first question is never disabled. Only the direct predecessor is checked, so
			// solved, unsolved, unsolved gives solved, unsolved, disabled, while solved, unsolved,
			// solved gives solved, unsolved, solved.
			if (position == 0) {
				if (!mData.get(position).isSolved())
					return "unsolved";
				else
					return "solved";
			} else {
				if (!mData.get(position).isSolved()) {
					if (mData.get(position - 1).isSolved())
						return "unsolved";
					else {
						return "disabled";
					}
				} else {
					return "solved";
				}
			}

		}

	}

}
