/*
 * Bridge for page scripts: its annotated showLoginDlg shows a long toast saying the account was
 * signed in on another device.
 */
package com.synovik.xrjapp.include;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * JS交互接口
 */
public class JSInterface {
    private Context context;

    public JSInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showLoginDlg() {
        Toast.makeText(context, "您的账号已经在其他设备上登录了，请退出账号后重新登录！", Toast.LENGTH_LONG).show();
    }
}
