/*
 * Exercises the single-WebView pages the app opens from links, each one built by page with its url
 * extra, and checks which links each page handles itself and what it starts. follow returns
 * shouldOverrideUrlLoading's answer: true when the page took the link, false when the WebView
 * loads it. opened reads the data uri of the intent that was started. Share requests are detected
 * through lines the WeChat SDK logs under its tag.
 */
package com.synovik.xrjapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.synovik.xrjapp.common.SystemConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PagesTest extends AppTest {
    private static <T extends Activity> T page(Class<T> type, String url) {
        // An explicit intent carrying the url extra, the form these pages read their address from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean follow(Activity page, String url) {
        WebView view = page.findViewById(R.id.webview);
        return client(view).shouldOverrideUrlLoading(view, url);
    }

    private static String opened(Activity from) {
        // Takes the next started intent off the queue; it throws if nothing was started.
        return started(from).getDataString();
    }

    /** What the WeChat SDK said of the share requests sent to it. */
    private static boolean shareRequestSent() {
        // True as soon as any line logged under that tag starts with sendReq; lines from earlier
        // pages in the same test count too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.startsWith("sendReq")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aboutOpensQQOrSaysItIsMissingAndOpensTheTermsInTheBrowser() {
        PageAbout about = Robolectric.buildActivity(PageAbout.class).setup().get();
        about.findViewById(R.id.btn_contact_qq).performClick();
        // Without the QQ package the button only toasts; once a PackageInfo with that name is
        // installed, the same click starts the mqqwpa chat uri.
        assertEquals("没有找到QQ软件", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(about.getPackageManager()).installPackage(qq);
        about.findViewById(R.id.btn_contact_qq).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", opened(about));

        // Each of the three legal links starts an intent with its fixed https page as data.
        about.findViewById(R.id.privacy_policy).performClick();
        assertEquals("https://m.site.example/privacyPolicy.phtml", opened(about));
        about.findViewById(R.id.user_agreement).performClick();
        assertEquals("https://m.site.example/userAgreement.phtml", opened(about));
        about.findViewById(R.id.disclaimers).performClick();
        assertEquals("https://m.site.example/disclaimers.phtml", opened(about));
        about.findViewById(R.id.topbar_btn_back).performClick();
        // The back button in the top bar finishes the page.
        assertTrue(about.isFinishing());
    }

    @Test
    public void aDemandDialsAndReloadsWithTheLoginItAskedFor() throws Exception {
        // Welcome runs first so that the database the login writes to exists.
        Robolectric.buildActivity(Welcome.class).setup();
        String base = server.url();
        PageDemands list = page(PageDemands.class, base + "demandsMore.phtml");
        assertTrue(follow(list, base + "demand/9"));
        PageDemandDetail detail = open(list, PageDemandDetail.class);
        assertEquals(base + "demand/9", loaded(detail.findViewById(R.id.webview)));

        // A tel: link starts an activity with the uri as data; demandGuide links return false and
        // load in the WebView.
        assertTrue(follow(detail, "tel:10086"));
        assertEquals("tel:10086", opened(detail));
        assertFalse(follow(detail, base + "demandGuide/1"));

        // xrjapp:login starts Login; once its result is delivered, the page reloads its own url
        // with the new auth query and sets RESULT_OK for whoever opened it.
        assertTrue(follow(detail, "xrjapp:login"));
        Login login = open(detail, Login.class);
        submit(login, "alice", "secret");
        deliver(detail, login);
        assertEquals(base + "demand/9?authUser=app-userid-7&authToken=" + SystemConfig.accessToken,
                loaded(detail.findViewById(R.id.webview)));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void trailFeesSearchAndOpenDetailsThatDialAndLinkDemands() {
        String base = server.url();
        PageTrailFees list = page(PageTrailFees.class, base + "trailFees.phtml");
        list.findViewById(R.id.topbar_btn_fun).performClick();
        // The top bar button runs the page's search options as a JavaScript url in the WebView.
        assertEquals("JavaScript:myPageLoader.showSearchOpts()", loaded(list.findViewById(R.id.webview)));

        assertTrue(follow(list, base + "trailFee/3"));
        PageTrailFeeDetail detail = open(list, PageTrailFeeDetail.class);
        assertTrue(follow(detail, "tel:10086"));
        assertEquals("tel:10086", opened(detail));
        // A demand link inside a fee detail opens PageDemandDetail, the same screen the demand
        // list opens.
        assertTrue(follow(detail, base + "demand/4"));
        open(detail, PageDemandDetail.class);
    }

    @Test
    public void articleAndMyInfoShowThePageTitleAndLoadArtLinksInPlace() {
        String base = server.url();
        // Both page types are expected to behave alike, so each is built and checked in turn.
        for (Activity page : new Activity[] {page(PageArticleDetail.class, base + "article/5"), page(PageMeInfo.class, base + "meInfo.phtml")}) {
            WebView view = page.findViewById(R.id.webview);
            // A title reported by the page's WebChromeClient becomes the top bar text.
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, "标题");
            assertEquals("标题", ((TextView) page.findViewById(R.id.topbar_title)).getText().toString());
            // art/ links return false and load in place, while any other link on the host is taken
            // by the page.
            assertFalse(follow(page, base + "art/6"));
            assertTrue(follow(page, base + "other/6"));
        }
        // At least one WeChat share request was sent while these two pages ran.
        assertTrue(shareRequestSent());
    }

    @Test
    public void blankPageSendsAWeChatShareAndGoesOn() {
        // BlankPage sends its share request on start and stays open afterwards.
        BlankPage blank = Robolectric.buildActivity(BlankPage.class).setup().get();
        assertTrue(shareRequestSent());
        assertFalse(blank.isFinishing());
    }
}
