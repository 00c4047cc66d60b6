/*
 * Robolectric tests that launch MainActivity through TestApp. They check the starting screen and
 * toolbar, that the settings screen writes the values MyPreferenceManager reads, that the about
 * item swaps in AboutFragment, and that auto-translate moves clipboard text into the input, looks
 * it up and empties the clipboard. Robolectric gives each test a fresh application, so preferences
 * and clipboard start empty. Lookups go to the local server that TestApp starts.
 */
package com.lanbevio.victor97.transcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.lanbevio.victor97.transcopy.aboutpack.AboutFragment;
import com.lanbevio.victor97.transcopy.preferenceutils.MyPreferenceManager;
import com.lanbevio.victor97.transcopy.settingspack.SettingsFragment;
import com.lanbevio.victor97.transcopy.translatepack.TranslateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start, the toolbar menu's screens and auto-translate
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by each test and read by selectMenuItem.
     */
    private MainActivity activity;

    /**
     * Fires the menu action as a tap would, then idles the paused main looper so the fragment
     * transaction commits before the content frame is read. Returns whatever fragment now fills
     * mainContentFrame.
     */
    private Object selectMenuItem(int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.mainToolbar)).getMenu();
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.mainContentFrame);
    }

    @Test
    public void startsOnTranslateScreenWithMenuAndSwitchOff() {
        activity = TestApp.launch();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof TranslateFragment);
        assertTrue(activity.findViewById(R.id.editTextInput).isShown());
        assertTrue(activity.findViewById(R.id.recyclerViewHistory).isShown());
        Menu menu = ((Toolbar) activity.findViewById(R.id.mainToolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.menu_setting));
        assertNotNull(menu.findItem(R.id.menu_about));
        // Starts unchecked because no running ClipboardService is listed in a fresh test.
        assertFalse(((SwitchCompat) activity.findViewById(R.id.mainSwitch)).isChecked());
    }

    @Test
    public void settingsItemShowsThePreferencesThatMyPreferenceManagerReads() {
        activity = TestApp.launch();
        SettingsFragment settings = (SettingsFragment) selectMenuItem(R.id.menu_setting);
        // With nothing stored, showTime gives 3. Setting "0" through the ListPreference then makes
        // it return 0, which shows that the fragment and MyPreferenceManager use the same key.
        assertEquals(3, MyPreferenceManager.showTime());
        ((ListPreference) settings.findPreference(activity.getString(R.string.setting_showtime))).setValue("0");
        assertEquals(0, MyPreferenceManager.showTime());
        // Each switch is flipped through its own SwitchPreference, and the combined assertion
        // checks that all three reach their getters.
        int[] switches = {R.string.setting_autotrans, R.string.setting_showorigin, R.string.setting_onlyenglish};
        for (int key : switches) {
            ((SwitchPreference) settings.findPreference(activity.getString(key))).setChecked(true);
        }
        assertTrue(MyPreferenceManager.isAutoTranslate() && MyPreferenceManager.isShowOrigin() && MyPreferenceManager.onlyEnglish());
    }

    @Test
    public void aboutItemShowsTheAboutScreen() {
        activity = TestApp.launch();
        assertTrue(selectMenuItem(R.id.menu_about) instanceof AboutFragment);
    }

    @Test
    public void autoTranslatePutsTheClipboardIntoTheInputAndEmptiesIt() {
        // The clipboard belongs to the application, so a clip set here is what the activity finds
        // at launch.
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "good"));
        activity = TestApp.launch();
        // Auto-translate is off by default, so the input stays empty and the clip is left for the
        // second launch to use.
        assertEquals("", ((TextView) activity.findViewById(R.id.editTextInput)).getText().toString());

        // commit writes synchronously, so the next activity sees the setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.setting_autotrans), true).commit();
        // The new activity is built inside awaitRequest so that the lookup it sends is counted and
        // its reply delivered before the assertions. True shows that a request was sent.
        assertTrue(TestApp.awaitRequest(() -> activity = Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertEquals("good", ((TextView) activity.findViewById(R.id.editTextInput)).getText().toString());
        assertEquals("好的", ((TextView) activity.findViewById(R.id.textViewTranslation)).getText().toString());
        // The clip is replaced by empty text rather than removed, so getItemAt(0) still exists.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a clip without text, such as an image, is left alone
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/images/1")));
        // Auto-translate is still on for this launch.
        activity = TestApp.launch();
        assertEquals("", ((TextView) activity.findViewById(R.id.editTextInput)).getText().toString());
        // The URI clip is still the primary clip, so launching did not overwrite it.
        assertEquals("content://media/images/1", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }
}
