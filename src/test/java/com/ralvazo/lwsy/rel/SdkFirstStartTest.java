/*
 * Checks the first launch when the manifest has no Q1_Rsid entry and the clipboard holds a code of
 * the form #radid:rsid#. The code's two numbers must become the radid and rsid, and the clipboard
 * must be emptied afterwards.
 */
package com.ralvazo.lwsy.rel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Its own class: the clipboard is read at the first start only. */
@RunWith(RobolectricTestRunner.class)
public class SdkFirstStartTest {

    @Test
    public void wrappedCodeOnTheClipboardSetsRadidAndRsid() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing Q1_Rsid from the installed package's meta-data means the rsid checked below is
        // not read from the manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("Q1_Rsid");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code wraps radid and rsid between # signs, split by a colon: here 10086 and 77, the
        // values asserted below.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "#10086:77#"));

        // setup() runs create, start and resume, so this is the first start, when the clipboard is
        // read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("10086", activity.Q1Radid());
        assertEquals("77", activity.Q1Rsid());
        // An empty primary clip afterwards shows the code was cleared once it had been used.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
