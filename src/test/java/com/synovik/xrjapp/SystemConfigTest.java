/*
 * Covers SystemConfig's saved login and auth params. saveOnline keeps a token only when the server
 * confirms it, a later login replaces the stored one, and clearOnline ends it. The two auth query
 * builders drop earlier auth params before adding their own.
 */
package com.synovik.xrjapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.synovik.xrjapp.common.SystemConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SystemConfigTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyATokenTheServerConfirmsIsKeptAndStored() {
        // initDb makes the tables saveOnline writes to; a token the server does not confirm makes
        // saveOnline return false and record nothing.
        SystemConfig.initDb(app);
        assertFalse(SystemConfig.saveOnline(app, 7, "alice", "forged"));
        assertFalse(SystemConfig.isLogin());
        assertFalse(SystemConfig.testOnlineActive(app));
    }

    @Test
    public void aLaterLoginReplacesTheStoredOneAndClearingEndsIt() throws Exception {
        logIn();
        logIn();
        String second = SystemConfig.accessToken;
        SystemConfig.loginedID = 0; // the app is started anew
        SystemConfig.accessToken = "";
        // With the fields cleared, testOnlineActive restores the stored login and checks it, so
        // the token it sets is the second login's.
        assertTrue(SystemConfig.testOnlineActive(app));
        assertEquals(second, SystemConfig.accessToken);

        assertTrue(SystemConfig.clearOnline(app));
        assertFalse(SystemConfig.isLogin());
        assertFalse(SystemConfig.testOnlineActive(app));
    }

    @Test
    public void authParamsNeedALoginAndReplaceEarlierOnes() {
        // With no login, appendAuthParams returns the url unchanged.
        assertEquals("p?a=1", SystemConfig.appendAuthParams("p?a=1"));
        SystemConfig.loginedID = 5;
        SystemConfig.accessToken = "T";
        // Earlier authUser/authToken pairs are removed before the new pair is appended; the API
        // form uses auth-user/auth-token and removes old ones wherever they stand, here ahead of
        // b=2.
        assertEquals("p?a=1&authUser=app-userid-5&authToken=T", SystemConfig.appendAuthParams("p?a=1&authUser=x&authToken=y"));
        assertEquals("p?auth-user=app-userid-5&auth-token=T", SystemConfig.appendAuthParamsForAPI("p"));
        assertEquals("p?b=2&auth-user=app-userid-5&auth-token=T", SystemConfig.appendAuthParamsForAPI("p?auth-user=x&auth-token=y&b=2"));
    }
}
