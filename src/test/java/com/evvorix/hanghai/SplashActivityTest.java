/*
 * Drives SplashActivity under Robolectric through its privacy-consent dialog. startSplash sets the
 * activity up and advances simulated time until the dialog appears or the activity finishes. Each
 * consent test then presses a dialog button and checks three things: the next started activity,
 * whether the splash is finishing, and the "key_agree_privacy" value read through Tool_setting
 * with a default of "0". The last two tests call DialogHelper directly on a set-up splash to check
 * what the tip and item dialogs show and hand back.
 */
package com.evvorix.hanghai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.px.tool.DialogHelper;
import com.px.tool.Tool_setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // Starts the splash and idles until its fade ends: a dialog shows or the splash finishes.
    static SplashActivity startSplash() {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the splash's own timers are already posted when the loop begins.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loop stops at whichever comes first, so a test sees the dialog the moment it
        // appears. The cap is 300 steps of 100 ms, which is 30 s of simulated time.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null && !splash.isFinishing(); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return splash;
    }

    @Test
    public void agreeOpensMainScreenAndSavesFlag() {
        SplashActivity splash = startSplash();
        // If no dialog appeared within the cap, this is null and the next line throws.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.dialog_title_privacy), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started activity can be read only once.
        assertEquals(New_MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // "1" is the stored mark of agreement; the "0" default stands for nothing saved.
        assertEquals("1", Tool_setting.load(splash, "key_agree_privacy", "0"));
    }

    @Test
    public void rejectFinishesWithoutSaving() {
        SplashActivity splash = startSplash();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
        // Null means the reject path started no activity at all.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Reading back the "0" default shows that rejecting wrote nothing under the key.
        assertEquals("0", Tool_setting.load(splash, "key_agree_privacy", "0"));
    }

    @Test
    public void laterStartGoesStraightOn() {
        // The flag is saved before any splash is set up. The activity is only built, not set up,
        // so it serves just to reach the application context.
        Tool_setting.save(Robolectric.buildActivity(SplashActivity.class).get().getApplication(), "key_agree_privacy", "1");
        SplashActivity splash = startSplash();
        // With the flag already set, no dialog may show at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(New_MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyEmailLinkOpensMailApp() {
        SplashActivity splash = startSplash();
        TextView content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView();
        SpannableString text = new SpannableString(content.getText());
        int at = text.toString().indexOf("privacy@museum.example");
        // Taking the spans over the first character of the address finds the link that covers it.
        // Calling onClick with the content view acts like a tap on it.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        // The started intent is read from the application's shadow rather than the activity's.
        Intent mail = shadowOf(splash.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:privacy@museum.example", mail.getDataString());
    }

    @Test
    public void tipDialogShowsTextAndRunsCallback() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the lambda record the click while the variable stays
        // effectively final.
        final boolean[] clicked = {false};
        MaterialDialog dialog = (MaterialDialog) DialogHelper.showTipDialog(splash, "标题", "内容",
                (d, which) -> clicked[0] = true);
        assertEquals("标题", dialog.getTitleView().getText().toString());
        assertEquals("内容", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void itemsDialogHandsOnTheChosenItem() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final CharSequence[] chosen = {null};
        Dialog dialog = DialogHelper.showItemsDialog(splash, new String[]{"甲", "乙"},
                (d, view, which, text) -> chosen[0] = which + ":" + text);
        MaterialDialog md = (MaterialDialog) dialog;
        // The RecyclerView creates no child rows until it is measured and laid out. The 500 by 500
        // bounds leave room for both rows, so child 1 is the second item.
        md.getRecyclerView().measure(0, 0);
        md.getRecyclerView().layout(0, 0, 500, 500);
        md.getRecyclerView().getChildAt(1).performClick();
        // "1:乙" shows the callback got both the index and the text of the tapped row.
        assertEquals("1:乙", chosen[0]);
    }
}
