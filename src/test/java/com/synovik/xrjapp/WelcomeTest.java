/*
 * Checks Welcome, the screen the app starts on. On a first start it shows a consent dialog whose
 * two text links open the agreement and privacy pages; accepting starts MainPage and rejecting
 * closes the app. A later start skips the dialog and opens MainPage after a delay. A saved login
 * is checked with the server while Welcome starts.
 */
package com.synovik.xrjapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.synovik.xrjapp.common.SystemConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class WelcomeTest extends AppTest {
    @Test
    public void firstStartAsksForConsentWhichLaterStartsRemember() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView desc = dialog.findViewById(R.id.privacy_desc);
        assertTrue(desc.getText().toString().startsWith("欢迎使用示例平台APP"));

        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        // The dialog text holds exactly two clickable spans, the user agreement first and the
        // privacy policy second.
        assertEquals(2, links.length);
        links[0].onClick(desc);
        assertEquals("https://m.appsite.example/userAgreement.phtml", started(welcome).getDataString());
        links[1].onClick(desc);
        assertEquals("https://m.appsite.example/privacyPolicy.phtml", started(welcome).getDataString());

        // Accepting records the consent that later starts look for, starts MainPage and finishes
        // Welcome.
        dialog.findViewById(R.id.privacy_accept).performClick();
        assertEquals(MainPage.class.getName(), started(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Started again, the app finds the consent and opens MainPage after 1.5 s with no dialog.
        Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
        // No new dialog was made; the latest one is still the first start's.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // After 1400 ms nothing has started; the next 100 ms reaches 1500 ms and starts MainPage
        // with a fade_in entrance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(started(again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainPage.class.getName(), started(again).getComponent().getClassName());
        assertEquals(android.R.anim.fade_in, shadowOf(again).getPendingTransitionEnterAnimationResourceId());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rejectClosesTheApp() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_reject).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(started(welcome));
        // Rejecting records no consent, so the next start would ask again.
        assertFalse(SystemConfig.testAgreement(welcome));
    }

    @Test
    public void aSavedLoginIsCheckedWithTheServerAtStart() throws Exception {
        logIn();
        SystemConfig.loginedID = 0; // the app is started anew
        SystemConfig.accessToken = "";

        Robolectric.buildActivity(Welcome.class).setup();
        // The check completes only as the looper is pumped, so await runs it until isLogin holds;
        // the restored id is the account's 7.
        await(() -> SystemConfig.isLogin());
        assertEquals(Integer.valueOf(7), SystemConfig.loginedID);
    }
}
