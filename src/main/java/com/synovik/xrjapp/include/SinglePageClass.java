/*
 * Base activity for screens that show one web page named by the launching intent. Init reads the
 * "url" extra into paramUrl, turns title syncing off and binds the top bar. InitWebView, which
 * needs the layout already set, connects the WebView so that page titles can update the top bar
 * when bUpdateTitle is set. It also routes every link click through checkUrl. The window, toast
 * and navigation helpers behave as in BaseClass.
 */
package com.synovik.xrjapp.include;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synovik.xrjapp.R;

public class SinglePageClass extends AppCompatActivity {
    protected String paramUrl;          // 输入参数：链接地址
    /**
     * Init sets this to false, and a subclass turns it on to copy each received page title into
     * the top bar.
     */
    protected Boolean bUpdateTitle;     // 是否更新顶部Title

    protected ConstraintLayout tbLayout;
    protected ImageView tbBtnBack;
    protected TextView tbTxtTitle;
    protected ImageView tbBtnFun;

    protected WebView webView;

    protected void Init(){
        // With no extras, bundle is null and the call throws. The catch leaves paramUrl null for
        // the subclass to handle.
        try {
            Bundle bundle = getIntent().getExtras();
            paramUrl = bundle.getString("url");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        bUpdateTitle = false;

        InitTopBar();
    }

    /* 系统窗体部分 */

    protected void HideActionBar()
    {
        getSupportActionBar().hide();       //隐藏顶部标题
    }

    protected void HideStatusBar()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
    }

    protected void ShowStatusBar()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);     //清除全屏显示
    }

    protected void SetLightStatusBar()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);         //状态栏字体颜色设置成黑色，专门用于 minSdkVersion >= 23
    }

    protected void SetDarkStatusBar()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * The layout must contain topbar_btn_fun, because hiding it uses the lookup result directly.
     */
    protected void InitTopBar(){
        tbLayout = findViewById(R.id.top_bar);
        tbBtnBack = findViewById(R.id.topbar_btn_back);
        tbBtnFun = findViewById(R.id.topbar_btn_fun);
        tbTxtTitle = findViewById(R.id.topbar_title);

        tbBtnFun.setVisibility(View.GONE);
    }

    /* 控件部分 */

    protected void Toast(String text){
        android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_LONG).show();
    }

    /* 跳转窗体部分 */

    protected void SwitchActivity(Class<?> classInstance, Bundle bundle, Integer requestCode)
    {
        Intent intent = new Intent();
        intent.setClass(this, classInstance);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent,requestCode);
    }

    protected void SwitchActivity(Class<?> classInstance, Bundle bundle)
    {
        Intent intent = new Intent();
        intent.setClass(this, classInstance);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }

    protected void SwitchActivity(Class<?> classInstance)
    {
        SwitchActivity(classInstance,null);
    }

    /* webview部分 */

    protected void InitWebView()
    {
        webView = findViewById(R.id.webview);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // tbTxtTitle must already be bound by InitTopBar when a title arrives with syncing
                // on.
                if(bUpdateTitle) {
                    tbTxtTitle.setText(title);
                }
                super.onReceivedTitle(view, title);
            }
        };

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells WebView the link was handled and stops it loading there,
                // and false lets it load normally. The choice is left to checkUrl, given the
                // page's original URL.
                return checkUrl(url,view.getOriginalUrl());
            }
        };

        // 设置回调
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // 开启JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String ua = webSettings.getUserAgentString();       //获取默认User-Agent
        // Appends a fixed marker to the default user agent, and TabPage appends the same text.
        webSettings.setUserAgentString(ua + " app/tfhome");
    }

    /**
     * The default reports every link click as handled, so the WebView does not follow links.
     * Subclasses override it to choose per URL.
     */
    protected Boolean checkUrl(String requestUrl,String currentUrl){
        return true;
    }
}
