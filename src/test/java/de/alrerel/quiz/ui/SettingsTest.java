/*
 * Checks that values changed on the settings screen reach the screens that use them, and that the
 * standard menu opens the about and settings screens from the start page, the overview and the
 * question screen. Values are changed through the settings activity's own preference objects
 * rather than written directly, so the whole path into storage is covered.
 */
package de.alrerel.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import de.alrerel.quiz.QuizTestSupport;
import de.alrerel.quiz.R;
import de.alrerel.quiz.ui.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends QuizTestSupport {

    /**
     * findPreference is deprecated on PreferenceActivity, hence the suppression; the value setters
     * store what they are given, and later screens read it back.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void changedSettingsReachTheScreens() {
        addQuestions(12, 0);
        noAutomaticUpdate();
        ActivityStartpage start = Robolectric.setupActivity(ActivityStartpage.class);
        start.findViewById(R.id.startpage_settings_layout).performClick();
        ActivitySettings settings = follow(start, ActivitySettings.class);
        ((ListPreference) settings.findPreference("settings_text_size")).setValue("20");
        ((ListPreference) settings.findPreference("settings_icons_per_site")).setValue("5");
        ((ListPreference) settings.findPreference("settings_update_interval_key")).setValue("WEEKLY");
        ((CheckBoxPreference) settings.findPreference("settings_enable_help_key")).setChecked(false);

        ActivityQuestionOverviewSwitchable overview = Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        // Twelve questions at five icons per page take three pages: 5 + 5 + 2.
        assertEquals(3, ((ViewPager) overview.findViewById(R.id.question_overview_pager)).getAdapter().getCount());
        ActivityQuestionAnswer answer = openQuestion(1);
        assertEquals(20f, ((TextView) answer.findViewById(R.id.tv_question_answer_question)).getTextSize(), 0.01f);
        PreferencesManager prefs = new PreferencesManager(answer);
        // PreferencesManager reads the stored values back: the interval string unchanged and help
        // off.
        assertEquals("WEEKLY", prefs.getUpdateInterval());
        assertEquals(false, prefs.isHelpEnabled());
    }

    /**
     * Each menu click is checked with follow against the screen it should start, on all three
     * screens that carry the standard menu.
     */
    @Test
    public void aboutAndSettingsOpenFromTheMenus() {
        addQuestions(1, 0);
        noAutomaticUpdate();
        ActivityStartpage start = Robolectric.setupActivity(ActivityStartpage.class);
        shadowOf(start).clickMenuItem(R.id.standard_menu_about);
        follow(start, ActivityAbout.class);
        shadowOf(start).clickMenuItem(R.id.standard_menu_settings);
        follow(start, ActivitySettings.class);

        ActivityQuestionOverviewSwitchable overview = Robolectric.setupActivity(ActivityQuestionOverviewSwitchable.class);
        shadowOf(overview).clickMenuItem(R.id.standard_menu_about);
        follow(overview, ActivityAbout.class);
        shadowOf(overview).clickMenuItem(R.id.standard_menu_settings);
        follow(overview, ActivitySettings.class);

        ActivityQuestionAnswer answer = openQuestion(1);
        shadowOf(answer).clickMenuItem(R.id.standard_menu_about);
        follow(answer, ActivityAbout.class);
        shadowOf(answer).clickMenuItem(R.id.standard_menu_settings);
        follow(answer, ActivitySettings.class);
    }
}
