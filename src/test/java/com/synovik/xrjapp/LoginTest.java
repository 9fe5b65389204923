/*
 * Drives the Login screen through each way the app reaches it: the 我的 tab, a link that needs a
 * login, and a re-login request. It also covers logout from the settings screen, checking which
 * screen ends up shown and what SystemConfig holds afterwards. Each test runs against the server
 * AppTest starts with the account 7:alice:secret, so expected auth queries carry app-userid-7 and
 * the token that login returned. A Login result reaches its caller only through deliver, so moving
 * between screens always goes open, then submit, then deliver.
 */
package com.synovik.xrjapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import com.synovik.xrjapp.common.SystemConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    /**
     * Set by startApp or logInFromMe at the start of each test that uses it; follow and title read
     * it, so they only work after that.
     */
    private MainPage main;

    /**
     * Passes url to the home tab's WebViewClient as a tapped link would; the returned boolean is
     * ignored, so callers check the started activity instead.
     */
    private void follow(String url) {
        WebView home = main.findViewById(R.id.webview_home);
        client(home).shouldOverrideUrlLoading(home, url);
    }

    /**
     * The top bar title is how these tests tell which MainPage tab is showing.
     */
    private String title() {
        return ((TextView) main.findViewById(R.id.topbar_title)).getText().toString();
    }

    /** Presses 我的 while logged out, logs in on the Login screen and returns to MainPage. */
    private void logInFromMe() throws InterruptedException {
        main = startApp();
        main.findViewById(R.id.mm_me).performClick();
        Login login = open(main, Login.class);
        submit(login, "alice", "secret");
        // Login finishes itself once the server accepts the account; deliver then hands its result
        // to MainPage, which is what switches it to the me tab.
        assertTrue(login.isFinishing());
        deliver(main, login);
    }

    @Test
    public void loggingInFromMeReturnsToMainPageShowingMe() throws Exception {
        logInFromMe();

        assertEquals("我的", title());
        WebView me = main.findViewById(R.id.webview_me);
        assertEquals(View.VISIBLE, me.getVisibility());
        // The me tab loads pageMeUrl with authUser=app-userid-<id> and the token the login
        // produced, so id 7 gives authUser=app-userid-7.
        assertEquals(SystemConfig.pageMeUrl + "?authUser=app-userid-7&authToken=" + SystemConfig.accessToken, loaded(me));
        assertEquals("alice", SystemConfig.loginedName);
    }

    @Test
    public void aWrongPasswordOrAServerErrorIsToldAndKeepsTheScreen() throws Exception {
        main = startApp();
        Login login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
        // With the API prefix under down/, the login attempt ends in the server-error toast rather
        // than a login.
        SystemConfig.apiUriPrefix = server.url() + "down/";
        submit(login, "alice", "secret");
        assertEquals("服务器错误，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Restoring the working prefix makes the next failure come only from the wrong password.
        pointAt(server.url());
        submit(login, "alice", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        ApiServer down = new ApiServer(); // nothing answers once it stops
        // The prefix is taken before stop, so it names a port where nothing answers once the
        // server is stopped.
        SystemConfig.apiUriPrefix = down.url() + "japi/";
        down.stop();
        submit(login, "alice", "secret");
        assertEquals("服务器错误，请稍后再试", ShadowToast.getTextOfLatestToast());
        // After all three failures Login stays open and no login has been recorded.
        assertFalse(login.isFinishing());
        assertFalse(SystemConfig.isLogin());
    }

    @Test
    public void theEyeShowsThePasswordAndAReLoginIsExplained() {
        // The url extra xrjapp:re-login makes Login toast the other-device message; idling runs
        // whatever Login queued on the main looper before the toast is read.
        Login login = Robolectric.buildActivity(Login.class, new Intent().putExtra("url", "xrjapp:re-login")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该账号已在其它设备上登录", ShadowToast.getTextOfLatestToast());

        EditText pwd = login.findViewById(R.id.txt_pwd);
        ImageView eye = login.findViewById(R.id.btn_show_pwd);
        // Each click on the eye switches both the field's input type and the eye's image, so two
        // clicks return to the starting pair, 0x81 with hide_pwd.
        eye.performClick();
        assertEquals(0x00000001, pwd.getInputType());
        assertEquals(R.mipmap.show_pwd, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(0x00000081, pwd.getInputType());
        assertEquals(R.mipmap.hide_pwd, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLoginAskedForByALinkGoesOnToThatLink() throws Exception {
        main = startApp();
        String base = server.url();
        // trailFees.phtml needs a login, so the link starts Login; after the login, Login itself
        // opens PageTrailFees with the auth query appended.
        follow(base + "trailFees.phtml");
        Login login = open(main, Login.class);
        submit(login, "alice", "secret");
        String auth = "authUser=app-userid-7&authToken=" + SystemConfig.accessToken;
        PageTrailFees fees = open(login, PageTrailFees.class);
        assertEquals(base + "trailFees.phtml?" + auth, loaded(fees.findViewById(R.id.webview)));

        // Zeroing loginedID makes the app treat the user as logged out again, so the next link
        // also goes through Login.
        SystemConfig.loginedID = 0;
        follow(base + "myArticles.phtml");
        login = open(main, Login.class);
        submit(login, "alice", "secret");
        // myArticles.phtml is shown in MainPage's news tab rather than on a new screen, so the
        // result goes back to main, which switches to 资讯 and loads the link there.
        deliver(main, login);
        assertEquals("资讯", title());
        // Read again because the assert must use the token held after the second login.
        auth = "authUser=app-userid-7&authToken=" + SystemConfig.accessToken;
        assertEquals(base + "myArticles.phtml?" + auth, loaded(main.findViewById(R.id.webview_news)));
    }

    @Test
    public void logoutFromSettingsReturnsToHomeLoggedOut() throws Exception {
        logInFromMe();
        String token = SystemConfig.accessToken;

        WebView me = main.findViewById(R.id.webview_me);
        // A meSetting.phtml link in the me tab starts PageMeSetting.
        client(me).shouldOverrideUrlLoading(me, server.url() + "meSetting.phtml");
        PageMeSetting setting = open(main, PageMeSetting.class);
        setting.findViewById(R.id.btn_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // open only checks that the about button started PageAbout; the test carries on with
        // setting.
        open(setting, PageAbout.class);

        setting.findViewById(R.id.btn_logout).performClick();
        // await pumps the main looper until the logout has finished the settings screen.
        await(setting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        deliver(main, setting);

        assertEquals("首页", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.webview_home).getVisibility());
        assertFalse(SystemConfig.isLogin());
        // After logout, neither the stored login nor the old token for id 7 passes the online
        // checks.
        assertFalse(SystemConfig.testOnlineActive(main));
        assertFalse(SystemConfig.testOnlineToken(7, "alice", token));
    }
}
