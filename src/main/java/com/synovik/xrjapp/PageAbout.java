/*
 * About screen: back finishes the activity, and the four other views each start an ACTION_VIEW
 * intent, one for a chat-scheme URI and three for web pages. Any failure to start them is caught,
 * but only the chat button tells the user.
 */
package com.synovik.xrjapp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synovik.xrjapp.include.BaseClass;

public class PageAbout extends BaseClass implements View.OnClickListener {
  Button buttonQQ;
  TextView textViewPP;
  TextView textViewUA;
  TextView textViewDC;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_page_about);
    Init();
    SetLightStatusBar();
    ShowStatusBar();

    // 初始化标题栏
    tbBtnBack.setOnClickListener(this);
    tbTxtTitle.setText("关于示例网");

    buttonQQ = findViewById(R.id.btn_contact_qq);
    buttonQQ.setOnClickListener(this);
    textViewPP = findViewById(R.id.privacy_policy);
    textViewPP.setOnClickListener(this);
    textViewUA = findViewById(R.id.user_agreement);
    textViewUA.setOnClickListener(this);
    textViewDC = findViewById(R.id.disclaimers);
    textViewDC.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.topbar_btn_back:
        finish();
        break;
      case R.id.btn_contact_qq:
        // getApplicationInfo throws NameNotFoundException when the named package is missing, so
        // the catch shows the not-found toast before any intent is built.
        try {
          // 未安装 QQ 时抛出异常
          PackageManager pm = this.getPackageManager();
          ApplicationInfo info = pm.getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
          String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
          Uri uri = Uri.parse(url);
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(uri);
          startActivity(intent);
        } catch (Exception e) {
          Toast.makeText(this, "没有找到QQ软件", Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.privacy_policy:
        // The three page links share this pattern. An exception, such as no app able to handle the
        // URI, is swallowed without feedback.
        try {
          String url = "https://m.site.example/privacyPolicy.phtml";
          Uri uri = Uri.parse(url);
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(uri);
          startActivity(intent);
        } catch (Exception e) {
        }
        break;
      case R.id.user_agreement:
        try {
          String url = "https://m.site.example/userAgreement.phtml";
          Uri uri = Uri.parse(url);
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(uri);
          startActivity(intent);
        } catch (Exception e) {
        }
        break;
      case R.id.disclaimers:
        try {
          String url = "https://m.site.example/disclaimers.phtml";
          Uri uri = Uri.parse(url);
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(uri);
          startActivity(intent);
        } catch (Exception e) {
        }
        break;
    }
  }
}
