/*
 * Robolectric tests for the clipboard feature: the toolbar switch starting and stopping
 * ClipboardService when overlay permission is granted, the permission dialog when it is not, and
 * the service's popup text, timing, repeat suppression, settings and tap. startService creates the
 * service directly and finds the popup among the windows it added. copy sets the clipboard and
 * reports whether a lookup followed, and passMillis advances the paused main looper's clock to
 * time the popup.
 */
package com.lanbevio.victor97.transcopy.clipboardpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.lanbevio.victor97.transcopy.MainActivity;
import com.lanbevio.victor97.transcopy.R;
import com.lanbevio.victor97.transcopy.TestApp;
import com.lanbevio.victor97.transcopy.translatepack.explainationpack.ExplainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

// The toolbar switch, ClipboardService and its popup, against the openapi stand-in
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    private Application app;
    private ClipboardManager clipboard;
    /**
     * The popup's text view, found by startService; null until then.
     */
    private TextView pop;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Starts the server and the request counters before any service or activity can send a
        // lookup.
        TestApp.startServer();
    }

    // the host's part: Android creates the service that MainActivity starts
    private void startService() {
        // create alone sets up the popup window and the clipboard listener that the popup tests
        // use.
        Robolectric.buildService(ClipboardService.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Searches every window view that the shadow WindowManager recorded and keeps the one
        // holding textViewPop. If none holds it, pop stays null.
        for (View view : windowManager.getViews()) {
            if (view.findViewById(R.id.textViewPop) != null) {
                pop = (TextView) view.findViewById(R.id.textViewPop);
            }
        }
    }

    private boolean copy(final String text) {
        // Returns whether the copy caused a lookup; false means the service ignored it.
        return TestApp.awaitRequest(() -> clipboard.setPrimaryClip(ClipData.newPlainText("", text)));
    }

    private void setting(int key, Object value) {
        String name = app.getString(key);
        // Booleans are stored as booleans and everything else as strings, matching the
        // SwitchPreference and ListPreference values that the settings screen writes.
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(name, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(name, (String) value).commit();
        }
    }

    private void passMillis(long millis) {
        // idleFor moves the looper clock forward and runs the tasks due by then, such as hiding
        // the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void switchStartsServiceWithPermissionAndStopsIt() {
        // Overlay permission is granted, so turning the switch on starts the service instead of
        // asking.
        ShadowSettings.setCanDrawOverlays(true);
        SwitchCompat mainSwitch = (SwitchCompat) TestApp.launch().findViewById(R.id.mainSwitch);
        mainSwitch.setChecked(true);
        // Robolectric records started and stopped services instead of running them.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardService.class.getName(), started.getComponent().getClassName());
        mainSwitch.setChecked(false);
        assertEquals(ClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void switchIsOnWhenTheServiceRuns() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ClipboardService.class);
        // The shadow ActivityManager lists ClipboardService as running, and launch reads that
        // state into the switch.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(((SwitchCompat) TestApp.launch().findViewById(R.id.mainSwitch)).isChecked());
    }

    @Test
    public void withoutPermissionSwitchTurnsBackOffAndDialogOpensOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = TestApp.launch();
        SwitchCompat mainSwitch = (SwitchCompat) activity.findViewById(R.id.mainSwitch);
        mainSwitch.setChecked(true);
        // Without permission, the switch is set back off and no service starts.
        assertFalse(mainSwitch.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button leads to the same intent that PermissionUtils.applyPermission
        // builds.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the click's posted work runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void copiedTextShowsInPopupForTheShowTime() {
        startService();
        // The popup exists from creation but stays hidden until something is copied.
        assertFalse(pop.isShown());
        assertTrue(copy("good"));
        assertTrue(pop.isShown());
        assertEquals("好的", pop.getText().toString());
        // With the default show time, the popup is still shown at 2900 ms and gone by 3100 ms, so
        // it hides between the two.
        passMillis(2900);
        assertTrue(pop.isShown());
        passMillis(200);
        assertFalse(pop.isShown());
    }

    @Test
    public void sameTextIsNotLookedUpAgainWhileShown() {
        startService();
        assertTrue(copy("good"));
        // Copying the same text while its popup shows sends no lookup. Once 3000 ms have passed
        // and the popup is gone, the same text is looked up again.
        assertFalse(copy("good"));
        passMillis(3000);
        assertTrue(copy("good"));
    }

    @Test
    public void showOriginAndOnlyEnglishSettings() {
        setting(R.string.setting_showorigin, true);
        setting(R.string.setting_onlyenglish, true);
        startService();
        // Under the only-English setting, the Chinese text sends no lookup, while English text
        // does.
        assertFalse(copy("你好"));
        assertTrue(copy("good"));
        // Show-origin puts the copied text and a colon on a line of their own above the
        // translation.
        assertEquals("good:\n好的", pop.getText().toString());
    }

    @Test
    public void showTimeZeroTakesTheTimeFromTheTranslation() {
        setting(R.string.setting_showtime, "0");
        startService();
        // 15 characters that are not letters count 3 each: 45 units, 4500 ms
        assertTrue(copy("translate"));
        // Being shown at 4400 ms and hidden at 4600 ms places the hide around the computed 4500
        // ms.
        passMillis(4400);
        assertTrue(pop.isShown());
        passMillis(200);
        assertFalse(pop.isShown());
    }

    @Test
    public void tapOnPopupOpensTheExplainPageOfTheCopiedWord() {
        startService();
        copy("good");
        ((View) pop.getParent()).performClick();
        final Intent intent = shadowOf(app).getNextStartedActivity();
        // started from the service's context, which Android refuses without a new task
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        final MainActivity[] activity = new MainActivity[1];
        // The activity is built from the recorded intent, and the lookup it triggers is awaited
        // before the explain page is read.
        assertTrue(TestApp.awaitRequest(() -> activity[0] = Robolectric.buildActivity(MainActivity.class, intent).setup().get()));
        assertTrue(activity[0].getFragmentManager().findFragmentById(R.id.mainContentFrame) instanceof ExplainFragment);
        // The explain page's input holds the copied word, and its translation comes from the new
        // reply.
        assertEquals("good", ((TextView) activity[0].findViewById(R.id.editTextExlpainInput)).getText().toString());
        assertEquals("好的", ((TextView) activity[0].findViewById(R.id.textViewExplainTranslation)).getText().toString());
    }
}
