/*
 * Shows a trail-fee detail page in a WebView and exposes the "XRJInterfaceObject" JavaScript
 * bridge. checkUrl hands telephone links to the dialer and opens URLs containing "/demand/" in
 * PageDemandDetail, passing the URL under "url".
 */
package com.synovik.xrjapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.synovik.xrjapp.include.JSInterface;
import com.synovik.xrjapp.include.SinglePageClass;

public class PageTrailFeeDetail extends SinglePageClass implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_trailfee_detail);
        Init();

        bUpdateTitle = true;
        SetLightStatusBar();
        ShowStatusBar();

        InitWebView();

        tbBtnBack.setOnClickListener(this);

        webView.loadUrl(paramUrl);

        webView.addJavascriptInterface(new JSInterface(PageTrailFeeDetail.this), "XRJInterfaceObject");
    }

    protected Boolean checkUrl(String url, String pre_url) {
        // The tel: test comes first, so a tel: URL never reaches the pattern match; true is
        // returned in every case.
        if (url.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        else if (url.matches(".*\\/demand\\/.*")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            SwitchActivity(PageDemandDetail.class, bundle);
        }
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
