/*
 * Lists demands in a WebView and opens each URL containing "/demand/" in a separate
 * PageDemandDetail screen, handing it the URL under the bundle key "url".
 */
package com.synovik.xrjapp;

import android.os.Bundle;
import android.view.View;

import com.synovik.xrjapp.include.SinglePageClass;

public class PageDemands extends SinglePageClass implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_demands);
        Init();

        bUpdateTitle = true;
        SetLightStatusBar();
        ShowStatusBar();

        InitWebView();

        tbBtnBack.setOnClickListener(this);

        webView.loadUrl(paramUrl);
    }

    protected Boolean checkUrl(String url, String pre_url) {
        // The pattern needs a slash after "demand", so "/demand/12" matches while
        // "/demandGuide/12" does not.
        if (url.matches(".*\\/demand\\/.*")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            SwitchActivity(PageDemandDetail.class, bundle);
        }
        // True is returned for every URL, whether or not it matched.
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_back:
                finish();
                break;
        }
    }
}
