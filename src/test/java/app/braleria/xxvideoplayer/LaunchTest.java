/*
 * Robolectric tests of the launch screen, the main screen's list buttons and the settings screen.
 * They build activities, click views or call preference listeners directly, then check started
 * intents, dialogs, toasts and static fields of BaseActivity. Static state outlives a test, so
 * resetSettings clears the restart flag and keepScreenOn before each test, and the test that
 * changes fontSize and fullScreen restores them itself. The main looper is idled wherever posted
 * work must run before a check.
 */
package app.braleria.xxvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import app.braleria.xxvideoplayer.app.SettingsActivity;
import app.braleria.xxvideoplayer.fragment.MainCategories;
import app.braleria.xxvideoplayer.fragment.MainFavorite;
import app.braleria.xxvideoplayer.fragment.MainLastView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void resetSettings() throws Exception {
        // The field is private and static, so it is reached by reflection and set on null.
        // Clearing it keeps a change made in one test from causing a restart in the next.
        java.lang.reflect.Field restart = SettingsActivity.class.getDeclaredField("shouldRestart");
        restart.setAccessible(true);
        restart.set(null, false);
        BaseActivity.keepScreenOn = false;
    }

    @Test
    public void consentAnswerOpensMainScreen() {
        BF_Main activity = Robolectric.buildActivity(BF_Main.class).setup().get();
        // Runs the tasks posted to the main thread so that the ad title is filled before it is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Sponsored 1", ((TextView) activity.findViewById(R.id.adTitle)).getText().toString());

        activity.findViewById(R.id.start).performClick();
        // With no stored answer, start shows the consent dialog. Its positive button answers it,
        // and idling lets the main screen start.
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(XX_MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answeredConsentStartOpensMainScreenAtOnce() {
        // Even a stored false answer makes start skip the dialog and open the main screen at once.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConsentManager.PREFS, 0).edit()
                .putBoolean(ConsentManager.KEY_ANSWER, false).commit();
        BF_Main activity = Robolectric.buildActivity(BF_Main.class).setup().get();

        activity.findViewById(R.id.start).performClick();

        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(XX_MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionAnswerToastsAndBackAsksToExit() {
        BF_Main activity = Robolectric.buildActivity(BF_Main.class).setup().get();
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

        // Request code 1 with both permissions granted gives the granted toast, and one denial
        // among the two results is enough for the denied toast.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted.", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());

        // Back on the launch screen asks for confirmation in a dialog rather than leaving at once.
        activity.onBackPressed();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Are you sure You Want to Exit?", message.getText().toString());
    }

    @Test
    public void mainScreenButtonsShowEachList() throws Exception {
        TestSupport.mediaStoreOverTwoFolders();
        XX_MainActivity activity = Robolectric.buildActivity(XX_MainActivity.class).setup().get();
        // The folders list is the fragment placed in R.id.container when the screen opens.
        assertTrue(shown(activity) instanceof MainCategories);

        activity.findViewById(R.id.favoritesButton).performClick();
        assertTrue(shown(activity) instanceof MainFavorite);
        activity.findViewById(R.id.recentButton).performClick();
        assertTrue(shown(activity) instanceof MainLastView);
        activity.findViewById(R.id.foldersButton).performClick();
        assertTrue(shown(activity) instanceof MainCategories);
        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles first because fragment transactions started by a click are committed asynchronously.
     */
    private static Fragment shown(XX_MainActivity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void settingChangeSetsFlagAndRestartsOnClose() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment fragment = settings(controller.get());
        ListPreference layout = (ListPreference) fragment.findPreference("layout");
        assertEquals("1 column", layout.getSummary());

        change(fragment, "sleep_mode_off", true);
        assertTrue(BaseActivity.keepScreenOn);
        change(fragment, "main_video_viewer", false);
        assertFalse(BaseActivity.fullScreen);
        // The value "2" sets fontSize to 2 and the summary to "3 columns", so the summary counts
        // one more than the stored value, as "1 column" did before.
        change(fragment, "layout", "2");
        assertEquals(2, BaseActivity.fontSize);
        assertEquals("3 columns", layout.getSummary());
        // Neither field is cleared by resetSettings, so this test puts back the values it changed.
        BaseActivity.fontSize = 0;
        BaseActivity.fullScreen = true;

        // Destroying after a change starts the launch screen. A second settings screen closed
        // without changes starts nothing, which shows the flag does not stay set after the
        // restart.
        controller.destroy();
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BF_Main.class.getName(), restart.getComponent().getClassName());

        ActivityController<SettingsActivity> again = Robolectric.buildActivity(SettingsActivity.class).setup();
        again.destroy();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void unchangedSettingDoesNotRestart() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // false matches keepScreenOn as resetSettings left it, so closing the screen must start
        // nothing.
        change(settings(controller.get()), "sleep_mode_off", false);

        controller.destroy();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = settings(activity);

        click(fragment, "share_app");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(fragment, "rate_app");
        // The rate intent's data ends with the app's package id.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=app.braleria.xxvideoplayer"));
    }

    /**
     * The preferences sit in a platform PreferenceFragment in android.R.id.content, and idling
     * lets its transaction commit before the lookup.
     */
    private static PreferenceFragment settings(Activity activity) {
        shadowOf(getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Calling the listener directly skips Preference's own saving of the value, so only the
     * listener's effects are checked.
     */
    private static void change(PreferenceFragment fragment, String key, Object value) {
        Preference preference = fragment.findPreference(key);
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    /**
     * Calls the click listener directly rather than clicking a view in the preference list.
     */
    private static void click(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }
}
