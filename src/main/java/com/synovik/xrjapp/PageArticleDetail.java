/*
 * Article page built on SinglePageClass: it loads paramUrl into the WebView, attaches the
 * XRJInterfaceObject bridge and runs ShareClass.Share.
 */
package com.synovik.xrjapp;

import android.os.Bundle;
import android.view.View;

import com.synovik.xrjapp.include.JSInterface;
import com.synovik.xrjapp.include.ShareClass;
import com.synovik.xrjapp.include.SinglePageClass;

public class PageArticleDetail extends SinglePageClass implements View.OnClickListener {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_page_article_detail);
    Init();
    bUpdateTitle = true;
    SetLightStatusBar();
    ShowStatusBar();

    // 初始化 WebView 和标题栏
    InitWebView();
    tbBtnBack.setOnClickListener(this);
    webView.loadUrl(paramUrl);
    webView.addJavascriptInterface(new JSInterface(this), "XRJInterfaceObject");
    ShareClass shareClass = new ShareClass(this);
    shareClass.Share();
  }

  @Override
  protected Boolean checkUrl(String url, String pre_url) {
    if (url.matches(".*\\/art\\/.*")) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.topbar_btn_back:
        finish();
        break;
    }
  }
}
