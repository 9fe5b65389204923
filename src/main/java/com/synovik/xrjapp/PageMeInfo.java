/*
 * Shows a profile page in a WebView and exposes a JSInterface to its scripts under the name
 * "XRJInterfaceObject". checkUrl returns false for URLs containing "/art/" and true for all
 * others.
 */
package com.synovik.xrjapp;

import android.os.Bundle;
import android.view.View;

import com.synovik.xrjapp.include.JSInterface;
import com.synovik.xrjapp.include.SinglePageClass;

public class PageMeInfo extends SinglePageClass implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_meinfo);
        Init();

        bUpdateTitle = true;
        SetLightStatusBar();
        ShowStatusBar();

        InitWebView();

        tbBtnBack.setOnClickListener(this);

        webView.loadUrl(paramUrl);

        webView.addJavascriptInterface(new JSInterface(PageMeInfo.this), "XRJInterfaceObject");
    }

    protected Boolean checkUrl(String url, String pre_url) {
        if (url.matches(".*\\/art\\/.*")) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Only the top-bar back button is registered with this listener, and it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_back:
                finish();
                break;
        }
    }
}
