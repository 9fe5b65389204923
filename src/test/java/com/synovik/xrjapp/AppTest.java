package com.synovik.xrjapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import apiserver.ApiServer;

import com.synovik.xrjapp.common.SystemConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the API stand-in from stubs/, and does what Android does
 * between its screens: starts the activity one asks for and hands a result back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer("7:alice:secret");
        pointAt(server.url());
        SystemConfig.loginedID = 0;
        SystemConfig.loginedName = "";
        SystemConfig.accessToken = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** SystemConfig's URL fields are the app's settings: all of them go to the server at base. */
    static void pointAt(String base) {
        SystemConfig.apiUriPrefix = base + "japi/";
        SystemConfig.apiUserLogout = base + "japi/logout";
        SystemConfig.pageHomeUrl = base;
        SystemConfig.pageArticleUrl = base + "articles.phtml";
        SystemConfig.pageChanceUrl = base + "demands.phtml";
        SystemConfig.pageMeUrl = base + "me.phtml";
    }

    /** Runs the main looper until done holds, while the app's own threads work. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent of the activity that from asked for last. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity that from asked for, which must be of the given type. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of a finished activity back to the caller that started it with request. */
    protected static void deliver(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Fills in the Login screen and presses its button; waits until the answer has come. */
    protected static void submit(Login login, String user, String pwd) throws InterruptedException {
        ((EditText) login.findViewById(R.id.txt_user)).setText(user);
        ((EditText) login.findViewById(R.id.txt_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    /** The app as the launcher starts it, past its first start, on MainPage. */
    protected static MainPage startApp() {
        Robolectric.buildActivity(Welcome.class).setup();
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the storage permission requests
        return main;
    }

    /** Makes the app's database as its first start does, then logs in through the Login screen. */
    protected static void logIn() throws InterruptedException {
        Robolectric.buildActivity(Welcome.class).setup();
        submit(Robolectric.buildActivity(Login.class, new Intent()).setup().get(), "alice", "secret");
    }

    protected static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    protected static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }
}
