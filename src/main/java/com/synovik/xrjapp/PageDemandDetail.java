/*
 * Shows a demand detail page in a WebView and screens each URL the page navigates to through
 * checkUrl. Guide pages return false, telephone links open the dialer, and an "xrjapp:login" link
 * starts the Login screen. When Login comes back with RESULT_OK, onActivityResult reloads the
 * returned URL with auth parameters added and passes RESULT_OK on to whoever opened this page.
 */
package com.synovik.xrjapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.synovik.xrjapp.common.SystemConfig;
import com.synovik.xrjapp.include.JSInterface;
import com.synovik.xrjapp.include.SinglePageClass;

public class PageDemandDetail extends SinglePageClass implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_demand_detail);
        Init();

        bUpdateTitle = true;
        SetLightStatusBar();
        ShowStatusBar();

        InitWebView();

        tbBtnBack.setOnClickListener(this);

        webView.loadUrl(paramUrl);

        webView.addJavascriptInterface(new JSInterface(PageDemandDetail.this), "XRJInterfaceObject");
    }

    protected Boolean checkUrl(String url, String pre_url) {
        if (url.matches(".*\\/demandGuide\\/.*")) {
            return false;
        }
        else {
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            else if (url.equals("xrjapp:login")) {
                Bundle bundle = new Bundle();
                // paramUrl is overwritten with the page the login link came from, with auth
                // parameters added, and that value is what Login receives under "url".
                paramUrl = SystemConfig.appendAuthParams(pre_url);
                bundle.putString("url", paramUrl);
                SwitchActivity(Login.class, bundle, SystemConfig.T_REQ_LOGIN_FOR_DEMAND);
            }
            return true;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_back:
                finish();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SystemConfig.T_REQ_LOGIN_FOR_DEMAND:
                if (resultCode == RESULT_OK) {
                    Intent reintent = new Intent();
                    // If the "url" extra is null or empty, nothing is reloaded, but RESULT_OK is
                    // still set below.
                    String url = data.getStringExtra("url");
                    if (url != null && !url.equals("")) {
                        url = SystemConfig.appendAuthParams(url);
                        webView.loadUrl(url);
                    }
                    // The result is set even when no URL came back, so a successful login is
                    // passed on to the previous screen.
                    setResult(RESULT_OK, reintent);
                }
                break;
        }
    }
}
