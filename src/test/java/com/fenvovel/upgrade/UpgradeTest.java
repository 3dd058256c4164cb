/*
 * Tests UpgradeManager's version check and its prompt. The async executor is replaced by a list,
 * so every check that starts a task adds one runnable. prompt hands a market text straight to
 * GetAppVersionTask.onPostExecute and returns the dialog it opened, or null. The tests cover which
 * texts give a dialog and what its buttons store or start.
 */
package com.fenvovel.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.fenvovel.trackviewer.AppHost;
import com.fenvovel.trackviewer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class UpgradeTest extends AppHost {
    SharedPreferences remind() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("REMIND_TIME_SHARE", 0);
    }

    Dialog prompt(String marketInfo) {
        Dialog before = ShadowDialog.getLatestDialog();
        UpgradeManager.getInstance().new GetAppVersionTask().onPostExecute(marketInfo);
        Dialog latest = ShadowDialog.getLatestDialog();
        // ShadowDialog reports only the latest dialog, so comparing it with the one from before
        // the call tells a new prompt from a dialog left over from an earlier call.
        return latest == before ? null : latest;
    }

    @Test
    public void checksAtMostOnceADayAndFindsNoVersionAsWritten() {
        List<Runnable> tasks = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        UpgradeManager.getInstance().startCheck();
        assertEquals(1, tasks.size());
        tasks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // One hour ago is under a day, so no task is added and the count stays 1; 86400000 ms is a
        // full day ago, so a second task is added.
        remind().edit().putLong("KEY_LATER_TIME", System.currentTimeMillis() - 3600000).commit();
        UpgradeManager.getInstance().startCheck();
        assertEquals(1, tasks.size());
        remind().edit().putLong("KEY_LATER_TIME", System.currentTimeMillis() - 86400000).commit();
        UpgradeManager.getInstance().startCheck();
        assertEquals(2, tasks.size());
    }

    @Test
    public void onlyANewerVersionThatWasNotDeclinedIsOffered() throws Exception {
        launch();
        // Each of these is expected to give no dialog: code 1, a code with no newline after it,
        // text without versionCode, and text too short to hold one.
        assertNull(prompt("versionCode: 1\n"));
        assertNull(prompt("versionCode: 99"));
        assertNull(prompt("no version here\n"));
        assertNull(prompt("short"));
        // A declined code of 99 holds back only that code: 99 gives no dialog, while 100 is still
        // offered.
        remind().edit().putInt("KEY_NO_REMIND", 99).commit();
        assertNull(prompt("versionCode: 99\n"));
        assertTrue(prompt("versionCode: 100\n").isShowing());
    }

    @Test
    public void thePromptsButtonsOpenTheMarketOrStoreTheChoice() throws Exception {
        Activity top = launch();
        Dialog dialog = prompt("name: TrackViewer\nversionCode: 42\n");
        Button upgrade = (Button) dialog.findViewById(R.id.action_top);
        assertEquals("Upgrade now", upgrade.getText().toString());
        upgrade.performClick();
        assertEquals("market://details?id=com.fenvovel.trackviewer", shadowOf(top).getNextStartedActivity().getDataString());

        // The middle button stores the offered code as declined, and the bottom one stores a time
        // no earlier than the click as the later-reminder time.
        prompt("versionCode: 42\n").findViewById(R.id.action_middle).performClick();
        assertEquals(42, remind().getInt("KEY_NO_REMIND", 0));

        long before = System.currentTimeMillis();
        prompt("versionCode: 43\n").findViewById(R.id.action_bottom).performClick();
        assertTrue(remind().getLong("KEY_LATER_TIME", 0) >= before);
    }
}
