package com.evvorix.hanghai;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import museumserver.MuseumServer;

/**
 * The app's start under Robolectric, the Android host here, with the museum server replacement
 * running: README's start command runs it (it is not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MuseumServer.start();
        SplashActivity splash = SplashActivityTest.startSplash();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        New_MainActivity main = Robolectric.buildActivity(New_MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("Main screen: " + ((TextView) main.findViewById(R.id.titletext)).getText());
        System.out.println("Page: " + shadowOf((WebView) main.findViewById(R.id.wb)).getLastLoadedUrl());
    }
}
