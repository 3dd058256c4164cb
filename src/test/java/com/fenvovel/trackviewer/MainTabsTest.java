/*
 * Logs in and checks that the four main tabs appear in order, each with its label and a visible
 * icon from the expected drawable. It then checks that Back on the main screen asks before
 * exiting, and that the negative button keeps the activity running.
 */
package com.fenvovel.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTabsTest extends AppHost {
    @Test
    public void fourTabsWithTheirIconsAndBackAsksToExit() throws Exception {
        TrackViewerActivity main = logIn(EMAIL, PASSWORD);
        TabWidget tabs = main.getTabWidget();
        String[] labels = { "Devices", "Reports", "Map View", "Settings" };
        int[] icons = { R.drawable.devices, R.drawable.report, R.drawable.navigation, R.drawable.setting };
        assertEquals(labels.length, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            View tab = tabs.getChildTabViewAt(i);
            assertEquals(labels[i], ((TextView) tab.findViewById(android.R.id.title)).getText().toString());
            ImageView icon = (ImageView) tab.findViewById(android.R.id.icon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            // getCreatedFromResId tells which resource the shown drawable came from, so a wrong or
            // missing icon fails here.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit TrackViewer?", dialogMessage());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is run until the dialog closes; only then is the activity checked for
        // finishing.
        idleUntil(() -> !exit.isShowing());
        assertFalse(main.isFinishing());
    }
}
