/*
 * Checks MainPage's tab bar, the routing its WebViewClients apply to links when logged out and
 * logged in, its JavaScript bridge and its storage-permission request. All tabs live in one
 * MainPage. Clicking an mm_ view shows that tab's WebView, hides the others, recolours the menu
 * and sets the top bar title, and a tab loads its page the first time it is shown. Links are
 * checked through shouldOverrideUrlLoading: true with a started activity means a screen opened,
 * true with none means a tab switch or an in-place load, and false lets the WebView load the url
 * itself.
 */
package com.synovik.xrjapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovik.xrjapp.common.SystemConfig;
import com.synovik.xrjapp.include.JSInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainPageTest extends AppTest {
    private MainPage main;

    /**
     * Finds a tab's WebView in main, so startApp must have run first.
     */
    private WebView web(int id) {
        return main.findViewById(id);
    }

    /** Follows a link from the home tab; the tab's own load is always cancelled. */
    private Intent follow(String url) {
        // started takes the next started intent off the queue, so each call sees only what this
        // link started, or null when it started nothing.
        assertTrue(client(web(R.id.webview_home)).shouldOverrideUrlLoading(web(R.id.webview_home), url));
        return started(main);
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theMenuShowsOneTabLoadedTheFirstTimeItIsShown() {
        main = startApp();
        WebView home = web(R.id.webview_home);
        WebView chance = web(R.id.webview_chance);
        // Only the home tab loads at start; chance has loaded nothing until it is shown.
        assertEquals(SystemConfig.pageHomeUrl, loaded(home));
        assertNull(loaded(chance));

        main.findViewById(R.id.mm_chance).performClick();
        assertEquals(View.VISIBLE, chance.getVisibility());
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(SystemConfig.pageChanceUrl, loaded(chance));
        // The active tab's label and icon switch to their colour variants, and the others switch
        // to their gray ones.
        assertEquals(0xffff6600, ((TextView) main.findViewById(R.id.mm_btntxt_chance)).getCurrentTextColor());
        assertEquals(0xff666666, ((TextView) main.findViewById(R.id.mm_btntxt_home)).getCurrentTextColor());
        assertEquals(R.mipmap.btn_chance_color, shadowOf(((ImageView) main.findViewById(R.id.mm_btn_chance)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.btn_home_gray, shadowOf(((ImageView) main.findViewById(R.id.mm_btn_home)).getDrawable()).getCreatedFromResId());

        ImageView spinner = main.findViewById(R.id.loading_chance);
        WebChromeClient chrome = shadowOf(chance).getWebChromeClient();
        // Below 100 the tab's spinner is shown, rotated 270 degrees at progress 50; at 100 it is
        // hidden.
        chrome.onProgressChanged(chance, 50);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(270f, spinner.getRotation(), 0f);
        chrome.onProgressChanged(chance, 100);
        assertEquals(View.GONE, spinner.getVisibility());

        // Once it has loaded, showing the tab again doesn't load it again.
        chance.loadUrl(SystemConfig.pageChanceUrl + "?page=2");
        // Clicking news in between makes the chance click a real switch back to that tab.
        main.findViewById(R.id.mm_news).performClick();
        main.findViewById(R.id.mm_chance).performClick();
        assertEquals(SystemConfig.pageChanceUrl + "?page=2", loaded(chance));
    }

    @Test
    public void linksOpenTheirScreensOrLoginWhenLoggedOut() {
        main = startApp();
        String base = server.url();
        // Logged out, the trailFee, trailFees, myArticles and me-page links start Login, while the
        // demand, article, meInfo and meSetting links open their screens directly.
        assertEquals(PageDemands.class.getName(), name(follow(base + "demandsMore.phtml")));
        assertEquals(PageDemandDetail.class.getName(), name(follow(base + "demand/9")));
        assertEquals(Login.class.getName(), name(follow(base + "trailFees.phtml")));
        assertEquals(Login.class.getName(), name(follow(base + "trailFee/3")));
        assertEquals(Login.class.getName(), name(follow(base + "myArticles.phtml")));
        assertEquals(PageArticleDetail.class.getName(), name(follow(base + "article/5")));
        assertEquals(PageArticleDetail.class.getName(), name(follow(base + "myArticle/5")));
        assertEquals(PageMeInfo.class.getName(), name(follow(base + "meInfo.phtml")));
        assertEquals(PageMeSetting.class.getName(), name(follow(base + "meSetting.phtml")));
        assertEquals(Login.class.getName(), name(follow(SystemConfig.pageMeUrl)));

        // A link to the chance page starts nothing; MainPage switches to that tab and sets the
        // title to 商机.
        assertNull(follow(SystemConfig.pageChanceUrl));
        assertEquals(View.VISIBLE, web(R.id.webview_chance).getVisibility());
        assertEquals("商机", ((TextView) main.findViewById(R.id.topbar_title)).getText().toString());
    }

    @Test
    public void loggedInTheTabsAndLinksCarryTheLogin() {
        // Set before startApp so that the home tab's first load already carries the auth query.
        SystemConfig.loginedID = 7;
        SystemConfig.loginedName = "alice";
        SystemConfig.accessToken = "T";
        main = startApp();
        String base = server.url();
        String auth = "authUser=app-userid-7&authToken=T";
        // base has no query, so the auth params join it with ?, giving
        // ?authUser=app-userid-7&authToken=T.
        assertEquals(base + "?" + auth, loaded(web(R.id.webview_home)));

        Intent fees = follow(base + "trailFees.phtml");
        assertEquals(PageTrailFees.class.getName(), name(fees));
        // The started screen receives the authed link in its url extra.
        assertEquals(base + "trailFees.phtml?" + auth, fees.getStringExtra("url"));
        assertEquals(PageTrailFeeDetail.class.getName(), name(follow(base + "trailFee/3")));
        // Logged in, myArticles.phtml returns false, so the home tab loads it itself instead of
        // starting Login.
        assertFalse(client(web(R.id.webview_home)).shouldOverrideUrlLoading(web(R.id.webview_home), base + "myArticles.phtml"));

        // A link in a tab that has loaded nothing yet loads there, with API auth for the app's hosts.
        WebView news = web(R.id.webview_news);
        // A link on the server's host gets the auth-user/auth-token pair, joined with & because
        // c=2 is already there; the link on another host below loads unchanged.
        assertTrue(client(news).shouldOverrideUrlLoading(news, base + "articles.phtml?c=2"));
        assertEquals(base + "articles.phtml?c=2&auth-user=app-userid-7&auth-token=T", loaded(news));
        WebView me = web(R.id.webview_me);
        assertTrue(client(me).shouldOverrideUrlLoading(me, "https://other.example/x"));
        assertEquals("https://other.example/x", loaded(me));
    }

    @Test
    public void thePageScriptCanSayTheAccountIsLoggedInElsewhere() {
        main = startApp();
        // The tab WebViews expose the bridge as XRJInterfaceObject; calling showLoginDlg the way
        // page script would shows the other-device toast.
        JSInterface bridge = (JSInterface) shadowOf(web(R.id.webview_chance)).getJavascriptInterface("XRJInterfaceObject");
        bridge.showLoginDlg();
        assertEquals("您的账号已经在其他设备上登录了，请退出账号后重新登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionsNotYetGrantedAreAskedFor() {
        // With write access already granted, MainPage asks only for read access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = startApp();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
