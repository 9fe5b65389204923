/*
 * Hosts four WebView tabs (home, chance, news, me) in one activity and routes URLs between them
 * and other pages. onCreate fills the tabs map, appends auth params to the four tab URLs, loads
 * home and shows it; the other tabs load the first time SwitchMainmenu shows them. CheckUrl
 * compares a URL with tabState and switches tabs or starts activities, putting Login in front of
 * pages that need an account. onActivityResult reloads every tab with fresh auth params after
 * login or logout and picks the tab to show.
 */
package com.synovik.xrjapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synovik.xrjapp.common.SystemConfig;
import com.synovik.xrjapp.include.BaseClass;
import com.synovik.xrjapp.include.JSInterface;
import com.synovik.xrjapp.include.TabPage;

import java.util.HashMap;
import java.util.Map;

public class MainPage extends BaseClass implements View.OnClickListener {
  /**
   * Name of the visible tab. Only SwitchMainmenu sets it, and CheckUrl reads it to tell a switch
   * from a stay.
   */
  protected String tabState;
  /**
   * Keyed by the four names that SwitchMainmenu and CheckUrl use; get with any other name returns
   * null.
   */
  protected Map<String, TabPage> tabs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_page);
    Init();
    SystemConfig.RequestPermissionStorage(this);
    SetLightStatusBar();
    ShowStatusBar();

    // 在 MainPage 中隐藏标题栏
    tbLayout.setVisibility(View.GONE);

    // Back and function buttons are hidden as well, yet SwitchMainmenu still writes the tab title
    // into tbTxtTitle.
    tbBtnBack.setVisibility(View.GONE);
    tbBtnFun.setVisibility(View.GONE);

    // init tabs
    tabs = new HashMap<String, TabPage>();
    // Each TabPage gets the tab's WebView, a loading view, three menu views, and the _color and
    // _gray mipmap resources.
    tabs.put("home", new TabPage(MainPage.this, findViewById(R.id.webview_home), findViewById(R.id.loading_home), findViewById(R.id.mm_btn_home), findViewById(R.id.mm_btntxt_home), findViewById(R.id.mm_home), R.mipmap.btn_home_color, R.mipmap.btn_home_gray));
    tabs.put("chance", new TabPage(MainPage.this, findViewById(R.id.webview_chance), findViewById(R.id.loading_chance), findViewById(R.id.mm_btn_chance), findViewById(R.id.mm_btntxt_chance), findViewById(R.id.mm_chance), R.mipmap.btn_chance_color, R.mipmap.btn_chance_gray));
    tabs.put("news", new TabPage(MainPage.this, findViewById(R.id.webview_news), findViewById(R.id.loading_news), findViewById(R.id.mm_btn_news), findViewById(R.id.mm_btntxt_news), findViewById(R.id.mm_news), R.mipmap.btn_news_color, R.mipmap.btn_news_gray));
    tabs.put("me", new TabPage(MainPage.this, findViewById(R.id.webview_me), findViewById(R.id.loading_me), findViewById(R.id.mm_btn_me), findViewById(R.id.mm_btntxt_me), findViewById(R.id.mm_me), R.mipmap.btn_me_color, R.mipmap.btn_me_gray));

    // 给初始的 url 加上 auth 信息
    homeUrl = SystemConfig.appendAuthParams(homeUrl);
    // The tab URLs need their auth params before any loadUrl, because CheckUrl compares incoming
    // URLs against these fields with equals.
    chanceUrl = SystemConfig.appendAuthParams(chanceUrl);
    newsUrl = SystemConfig.appendAuthParams(newsUrl);
    meUrl = SystemConfig.appendAuthParams(meUrl);

    // 绑定默认 tab
    tabs.get("home").getWebView().loadUrl(homeUrl);
    // Only chance, news and me get the bridge object here, exposed to page scripts as
    // XRJInterfaceObject.
    tabs.get("chance").getWebView().addJavascriptInterface(new JSInterface(this), "XRJInterfaceObject");
    tabs.get("news").getWebView().addJavascriptInterface(new JSInterface(this), "XRJInterfaceObject");
    tabs.get("me").getWebView().addJavascriptInterface(new JSInterface(this), "XRJInterfaceObject");
    // Shows home and hides the other three; home's WebView was already told to load above.
    SwitchMainmenu("home");
  }

  /**
   * The first matching branch wins: exact tab URLs, then list pages of the current tab, then path
   * patterns. It returns false only for a current-tab list page (demands or demandStatistic on
   * chance, articles on news) and for /myArticles.phtml when logged in. Every other URL returns
   * true, whether it switched a tab, started an activity or did nothing.
   */
  public Boolean CheckUrl(String url, String pre_url) {
    // A tab URL switches only when another tab is showing. If the same tab is showing, for example
    // homeUrl while on home, the URL goes on to the branches below.
    if (!tabState.equals("home") && url.equals(homeUrl)) {
      SwitchMainmenu("home");
    } else if (!tabState.equals("chance") && url.equals(chanceUrl)) {
      SwitchMainmenu("chance");
    } else if (tabState.equals("chance") && (url.indexOf("/demands.phtml") != -1 || url.indexOf("/demandStatistic.phtml") != -1)){
      return false;
    } else if (!tabState.equals("news") && url.equals(newsUrl)) {
      SwitchMainmenu("news");
    } else if (tabState.equals("news") && url.indexOf("/articles.phtml") != -1) {
      return false;
    } else if (!tabState.equals("me") && url.equals(meUrl)) {
      // The me tab needs a login. A successful Login result for T_REQ_LOGIN_FOR_ME makes
      // onActivityResult switch to me.
      if (!SystemConfig.isLogin()) {
        SwitchActivity(Login.class, null, SystemConfig.T_REQ_LOGIN_FOR_ME);
      } else {
        SwitchMainmenu("me");
      }
    } else if (url.indexOf("/demandsMore.phtml") != -1) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      SwitchActivity(PageDemands.class, bundle);
    } else if (url.matches(".*\\/demand\\/.*")) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      SwitchActivity(PageDemandDetail.class, bundle, SystemConfig.T_REQ_LOGIN_FOR_DEMAND);
    } else if (url.indexOf("/trailFees.phtml") != -1) {
      // When signed out, the URL with auth params goes to Login. For this path Login.DoResult
      // opens PageTrailFees itself.
      Bundle bundle = new Bundle();
      bundle.putString("url", SystemConfig.appendAuthParams(url));
      if (!SystemConfig.isLogin()) {
        SwitchActivity(Login.class, bundle, SystemConfig.T_REQ_LOGIN_FOR_URL);
      } else {
        SwitchActivity(PageTrailFees.class, bundle);
      }
    } else if (url.matches(".*\\/trailFee\\/.*")) {
      Bundle bundle = new Bundle();
      bundle.putString("url", SystemConfig.appendAuthParams(url));
      if (!SystemConfig.isLogin()) {
        SwitchActivity(Login.class, bundle, SystemConfig.T_REQ_LOGIN_FOR_URL);
      } else {
        SwitchActivity(PageTrailFeeDetail.class, bundle);
      }
    } else if (url.indexOf("/myArticles.phtml") != -1) {
      Bundle bundle = new Bundle();
      bundle.putString("url", SystemConfig.appendAuthParams(url));
      // Login returns tab news plus this URL under T_REQ_LOGIN_FOR_TABLINK. When signed in, false
      // is returned instead.
      if (!SystemConfig.isLogin()) {
        SwitchActivity(Login.class, bundle, SystemConfig.T_REQ_LOGIN_FOR_TABLINK);
      } else {
        return false;
      }
    } else if (url.matches(".*\\/article\\/.*")) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      SwitchActivity(PageArticleDetail.class, bundle);
    } else if (url.matches(".*\\/myArticle\\/.*")) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      SwitchActivity(PageArticleDetail.class, bundle);
    } else if (url.indexOf("/meInfo.phtml") != -1) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      SwitchActivity(PageMeInfo.class, bundle);
    } else if (url.indexOf("/meSetting.phtml") != -1) {
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      SwitchActivity(PageMeSetting.class, bundle, SystemConfig.T_REQ_LOGOUT);
    } else {
      return true;
    }

    return true;
  }

  /**
   * Hidden tabs keep their pages. Chance, news and me load their URL only while getHasInit is
   * false, and an unknown name matches no case and changes nothing.
   */
  private void SwitchMainmenu(String tab) {
    switch (tab) {
      case "home":
        tabs.get("home").Show();
        tabs.get("chance").Hide();
        tabs.get("news").Hide();
        tabs.get("me").Hide();
        tabState = "home";
        tbTxtTitle.setText("首页");
        break;
      case "chance":
        tabs.get("home").Hide();
        tabs.get("chance").Show();
        tabs.get("news").Hide();
        tabs.get("me").Hide();
        tabState = "chance";
        tbTxtTitle.setText("商机");
        if (!tabs.get("chance").getHasInit()) {
          tabs.get("chance").getWebView().loadUrl(chanceUrl);
        }
        break;
      case "news":
        tabs.get("home").Hide();
        tabs.get("chance").Hide();
        tabs.get("news").Show();
        tabs.get("me").Hide();
        tabState = "news";
        tbTxtTitle.setText("资讯");
        if (!tabs.get("news").getHasInit()) {
          tabs.get("news").getWebView().loadUrl(newsUrl);
        }
        break;
      case "me":
        // When signed out, Login starts and tabState and the visible tab stay as they were.
        if (!SystemConfig.isLogin()) {
          SwitchActivity(Login.class, null, SystemConfig.T_REQ_LOGIN_FOR_ME);
          return;
        }
        tabs.get("home").Hide();
        tabs.get("chance").Hide();
        tabs.get("news").Hide();
        tabs.get("me").Show();
        tabState = "me";
        tbTxtTitle.setText("我的");
        if (!tabs.get("me").getHasInit()) {
          tabs.get("me").getWebView().loadUrl(meUrl);
        }
        break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.mm_home:
        SwitchMainmenu("home");
        break;
      case R.id.mm_chance:
        SwitchMainmenu("chance");
        break;
      case R.id.mm_news:
        SwitchMainmenu("news");
        break;
      case R.id.mm_me:
        SwitchMainmenu("me");
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK are ignored.
    if (resultCode == RESULT_OK) {
      // After login or logout, all four URLs get auth params again and every tab reloads for the
      // new session. Tab-link results are not in this list and only load their own URL below.
      if (requestCode == SystemConfig.T_REQ_LOGIN_FOR_ME || requestCode == SystemConfig.T_REQ_LOGIN_FOR_URL || requestCode == SystemConfig.T_REQ_LOGIN_FOR_DEMAND || requestCode == SystemConfig.T_REQ_LOGOUT) {
        // 给各 tab 的 url 重新加上 auth 信息
        homeUrl = SystemConfig.appendAuthParams(homeUrl);
        chanceUrl = SystemConfig.appendAuthParams(chanceUrl);
        newsUrl = SystemConfig.appendAuthParams(newsUrl);
        meUrl = SystemConfig.appendAuthParams(meUrl);

        // 重新加载各 tab
        tabs.get("home").getWebView().loadUrl(homeUrl);
        tabs.get("chance").getWebView().loadUrl(chanceUrl);
        tabs.get("news").getWebView().loadUrl(newsUrl);
        tabs.get("me").getWebView().loadUrl(meUrl);
      }
      if (requestCode == SystemConfig.T_REQ_LOGIN_FOR_ME) {
        SwitchMainmenu("me");
      }
      // A null data Intent or an unknown tab name throws inside the try and is only printed.
      if (requestCode == SystemConfig.T_REQ_LOGIN_FOR_TABLINK) {
        try {
          String tabName = data.getStringExtra("tab");
          String loadUrl = data.getStringExtra("url");
          if (tabName != null && !tabName.equals("")) {
            SwitchMainmenu(tabName);
            if (loadUrl != null && !loadUrl.equals("")) {
              loadUrl = SystemConfig.appendAuthParams(loadUrl);
              tabs.get(tabName).getWebView().loadUrl(loadUrl);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Logout lands on home after the reload above.
      if (requestCode == SystemConfig.T_REQ_LOGOUT) {
        SwitchMainmenu("home");
      }
    }
  }
}
