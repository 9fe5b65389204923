/*
 * Binds one MainPage tab to its WebView, loading image and menu button, and wires everything in
 * the constructor. Clicks on the button's container go to MainPage, and progress reports turn the
 * loading image and hide it when done. Link clicks load directly, with API auth parameters on the
 * app's hosts, when the WebView has no original URL, and otherwise go to MainPage.CheckUrl. Show
 * and Hide switch the WebView's visibility and move the button between its highlighted and gray
 * looks.
 */
package com.synovik.xrjapp.include;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovik.xrjapp.MainPage;
import com.synovik.xrjapp.common.SystemConfig;

public class TabPage {
    private MainPage mainPage;
    private int iconColor;
    private int iconGray;

    private MainMenuButton mainMenuButton;
    private WebView webView;
    private ImageView imgLoading;

    /**
     * Set by the first progress callback, so it shows that a load has started, not that it
     * finished.
     */
    private boolean hasInit;

    public TabPage(MainPage mainPage, WebView webView, ImageView ivLoading, ImageView icon, TextView text, LinearLayout box, int iconColor, int iconGray)
    {
        this.mainPage = mainPage;
        this.mainMenuButton = new MainMenuButton(icon,text,box);
        this.webView = webView;
        this.imgLoading = ivLoading;
        this.iconColor = iconColor;
        this.iconGray = iconGray;
        this.hasInit = false;

        Init();
    }

    public boolean getHasInit(){
        return this.hasInit;
    }

    private void Init() {
        this.getMainMenuButton().getIcon().setImageResource(this.iconGray);
        // MainPage itself is the click listener, so it receives clicks from every tab's container.
        this.getMainMenuButton().getBox().setOnClickListener(this.mainPage);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                hasInit = true;

                if(newProgress < 100)      // 加载中
                {
                    imgLoading.setVisibility(View.VISIBLE);
                    // Rotation grows from 180 toward 360 with progress. At 50 percent, 180*50/100
                    // = 90 gives 270, and the integer math keeps whole degrees.
                    imgLoading.setRotation(180 + (180*newProgress/100));
                }
                else                        // 加载完毕
                {
                    imgLoading.setVisibility(View.GONE);
                    // Reset so the next load starts turning from 180 again.
                    imgLoading.setRotation(180);
                }
            }
        };

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no original URL the link is loaded here, and auth-user and auth-token are
                // added only for the app's page or API host. Returning true keeps WebView from
                // loading it a second time.
                if(view.getOriginalUrl() == null) {
                    if(isAppHost(url)) {
                        view.loadUrl(SystemConfig.appendAuthParamsForAPI(url));
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                // Otherwise MainPage decides, and its result follows the same rule: true for links
                // it handled itself.
                return mainPage.CheckUrl(url,view.getOriginalUrl());
            }
        };

        // 设置回调
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // 开启JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String ua = webSettings.getUserAgentString();       //获取默认User-Agent
        webSettings.setUserAgentString(ua + " app/tfhome");

        // Passing true also clears cached files on disk, not just memory.
        webView.clearCache(true);
    }

    public void Show(){
        this.webView.setVisibility(View.VISIBLE);
        this.getMainMenuButton().getIcon().setImageResource(this.iconColor);
        // Highlight color for the active tab, which Hide swaps back to gray.
        this.getMainMenuButton().getText().setTextColor(Color.parseColor("#ff6600"));
    }

    public void Hide(){
        this.webView.setVisibility(View.GONE);
        this.getMainMenuButton().getIcon().setImageResource(this.iconGray);
        this.getMainMenuButton().getText().setTextColor(Color.parseColor("#666666"));
    }

    public MainMenuButton getMainMenuButton(){
        return this.mainMenuButton;
    }

    /**
     * Compares only the host, ignoring case, with the hosts of pageHomeUrl and apiUriPrefix. A
     * null URL, or one without a host such as a relative path, is never an app host.
     */
    private static boolean isAppHost(String url) {
        if(url == null)
            return false;
        String host = Uri.parse(url).getHost();
        if(host == null)
            return false;
        String pageHost = Uri.parse(SystemConfig.pageHomeUrl).getHost();
        String apiHost = Uri.parse(SystemConfig.apiUriPrefix).getHost();
        return host.equalsIgnoreCase(pageHost) || host.equalsIgnoreCase(apiHost);
    }

    public WebView getWebView(){
        return this.webView;
    }
}
