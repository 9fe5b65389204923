/*
 * Lists trail fees in a WebView and opens each URL containing "/trailFee/" in PageTrailFeeDetail.
 * The top-bar function button, shown here with a search icon, asks the page's own script to show
 * its search options.
 */
package com.synovik.xrjapp;

import android.os.Bundle;
import android.view.View;

import com.synovik.xrjapp.include.JSInterface;
import com.synovik.xrjapp.include.SinglePageClass;

public class PageTrailFees extends SinglePageClass implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_trailfees);
        Init();

        bUpdateTitle = true;
        SetLightStatusBar();
        ShowStatusBar();

        InitWebView();

        tbBtnBack.setOnClickListener(this);
        tbBtnFun.setOnClickListener(this);
        tbBtnFun.setImageResource(R.mipmap.btn_tf_se);
        tbBtnFun.setVisibility(View.VISIBLE);

        webView.loadUrl(paramUrl);

        webView.addJavascriptInterface(new JSInterface(PageTrailFees.this), "XRJInterfaceObject");
    }

    protected Boolean checkUrl(String url, String pre_url) {
        if (url.matches(".*\\/trailFee\\/.*")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            SwitchActivity(PageTrailFeeDetail.class, bundle);
        }
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_back:
                finish();
                break;
            case R.id.topbar_btn_fun:
                // Loading a "JavaScript:" URL runs the expression inside the current page, calling
                // showSearchOpts on the page's myPageLoader object.
                webView.loadUrl("JavaScript:myPageLoader.showSearchOpts()");
                break;
        }
    }
}
