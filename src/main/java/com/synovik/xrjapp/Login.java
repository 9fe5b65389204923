/*
 * Login screen that posts the typed name and password on a worker thread and reports back through
 * a UI-thread Handler. Message 0 runs DoInit, the login button sends 1 to show the loading dialog
 * and start the request, and the worker answers with 10 (success), 11 (server or storage failure)
 * or 12 (wrong credentials or a malformed reply). On success DoResult returns RESULT_OK with
 * extras that depend on the "url" extra, then finishes.
 */
package com.synovik.xrjapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.synovik.xrjapp.common.SystemConfig;
import com.synovik.xrjapp.include.BaseClass;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Login extends BaseClass  implements View.OnClickListener {
  /**
   * Caller's target URL. It is null when there are no extras, until DoInit or DoResult turns it
   * into an empty string.
   */
  private String paramUrl;
  private EditText etUser;
  private EditText etPass;
  private Button btnLogin;
  private ImageView btnShowPwd;
  private Handler handler;
  /**
   * Built on the first ShowLoading and reused afterwards. Codes 10 to 12 only arrive after
   * DoSubmit has shown it, so HideLoading finds it set.
   */
  private AlertDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    InitFullscreen();
    SetLightStatusBar();
    ShowStatusBar();

    // 初始化UI变量
    etUser = findViewById(R.id.txt_user);
    etPass = findViewById(R.id.txt_pwd);
    btnLogin = findViewById(R.id.btn_login);
    btnShowPwd = findViewById(R.id.btn_show_pwd);

    // 绑定事件
    btnLogin.setOnClickListener(this);
    btnShowPwd.setOnClickListener(this);

    // 初始化外部参数
    try {
      Bundle extras = getIntent().getExtras();
      paramUrl = extras.getString("url");
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A remembered name from SystemConfig is filled in, so focus goes straight to the password
    // field.
    if (!SystemConfig.loginedName.equals("")) {
      etUser.setText(SystemConfig.loginedName);
      etPass.setFocusable(true);
      etPass.requestFocus();
    } else {
      etUser.setFocusable(true);
      etUser.requestFocus();
    }

    // handler
    handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message message) {
        switch (message.what) {
          case 0:
            DoInit();
            break;
          case 1:
            DoSubmit();
            break;
          case 10:
            DoResult();
            break;
          case 11:
            HideLoading();
            Toast("服务器错误，请稍后再试");
            break;
          case 12:
            HideLoading();
            Toast("用户名或密码错误");
            break;
        }
        return false;
      }
    });
    // Queued rather than called, so DoInit runs after onCreate returns.
    handler.sendEmptyMessage(0);
  }

  private void DoInit() {
    if (paramUrl == null) {
      paramUrl = "";
    }
    // 验证参数
    if (paramUrl.equals("xrjapp:re-login")) {
      Toast("该账号已在其它设备上登录");
    }
  }

  private void DoSubmit() {
    ShowLoading();
    ProcessLogin();
  }

  private void DoResult() {
    HideLoading();
    Intent intent = new Intent();
    if (paramUrl == null) {
      paramUrl = "";
    } else if (paramUrl.matches(".*\\/demand\\/.*")) {
      intent.putExtra("url", paramUrl);
    } else if (paramUrl.indexOf("/trailFees.phtml") != -1) {
      Bundle bundle = new Bundle();
      paramUrl = SystemConfig.appendAuthParams(paramUrl);
      bundle.putString("url", paramUrl);
      SwitchActivity(PageTrailFees.class, bundle);
    } else if (paramUrl.indexOf("/myArticles.phtml") != -1) {
      // MainPage.onActivityResult reads these two extras for T_REQ_LOGIN_FOR_TABLINK, switching to
      // the tab and loading the URL.
      intent.putExtra("tab", "news");
      intent.putExtra("url", paramUrl);
    }
    // Every branch, including an empty or unmatched URL, returns RESULT_OK, which the caller uses
    // to reload its pages.
    setResult(RESULT_OK, intent);
    finish();
  }

  private void ShowLoading() {
    if (dialog == null) {
      View v = LayoutInflater.from(this).inflate(R.layout.loading, null);//加载布局
      dialog = new AlertDialog.Builder(this, R.style.Transparent)
          .setView(v)
          .show();
      //获取窗口对象及参数对象以修改对话框的布局设置
      Window dialogWindow = dialog.getWindow();
      Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
      WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
      // The dialog is 65% of the screen width; on a 1080-pixel screen, (int)(1080 * 0.65) gives
      // 702.
      attributes.width = (int) (d.getWidth() * 0.65);
      dialogWindow.setAttributes(attributes);

      // Neither an outside touch nor the back key closes it, so only HideLoading ends the wait.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
    } else {
      dialog.show();
    }
  }

  private void HideLoading() {
    dialog.dismiss();
  }

  private void ProcessLogin() {
    // The blocking OkHttp execute must run off the UI thread; results leave this thread only as
    // handler messages.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // 请求登录
          String user = etUser.getText().toString();
          String pwd = etPass.getText().toString();
          String url = SystemConfig.apiUriPrefix + "login";
          OkHttpClient client = new OkHttpClient();
          Request request = new Request.Builder()
              .url(url)
              .post(new FormBody.Builder().add("user", user).add("pwd", pwd).add("token", "").build())
              .build();
          Response response = client.newCall(request).execute();
          if (response.code() == 200) {
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            // org.json's get throws JSONException for a missing key instead of returning null. So
            // a reply lacking any of these keys lands in the Exception catch as code 12.
            if (jsonObject.get("errcode") != null && jsonObject.get("errmsg") != null && jsonObject.get("userId") != null && jsonObject.get("userName") != null && jsonObject.get("accessToken") != null) {
              // All four must hold: errcode parses to 0, errmsg equals OK, userId parses to a
              // positive number and userName is non-empty. Otherwise 12 is sent.
              if (Integer.parseInt(String.valueOf(jsonObject.get("errcode"))) == 0 && jsonObject.get("errmsg").equals("OK") && Integer.parseInt(jsonObject.get("userId").toString()) > 0 && !jsonObject.get("userName").equals("")) {
                // Only if saveOnline stores the session does success (10) follow; a false result
                // counts as server failure (11).
                if (SystemConfig.saveOnline(Login.this, Integer.parseInt(jsonObject.get("userId").toString()), jsonObject.get("userName").toString(), jsonObject.get("accessToken").toString())) {
                  handler.sendEmptyMessage(10);
                } else {
                  handler.sendEmptyMessage(11);
                  return;
                }
              } else {
                handler.sendEmptyMessage(12);
                return;
              }
            } else {
              handler.sendEmptyMessage(12);
              return;
            }
          } else {
            // A non-200 reply is closed unread and treated as a server error.
            response.close();
            handler.sendEmptyMessage(11);
            return;
          }
        } catch (IOException e) {
          e.printStackTrace();
          handler.sendEmptyMessage(11);
          return;
        } catch (Exception e) {
          e.printStackTrace();
          handler.sendEmptyMessage(12);
          return;
        }
      }
    }).start();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_login:
        handler.sendEmptyMessage(1);
        break;
      case R.id.btn_show_pwd:
        // Only the exact password flag combination switches to plain text with the show icon. Any
        // other input type is set back to password with the hide icon.
        if (etPass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
          etPass.setInputType(InputType.TYPE_CLASS_TEXT);
          btnShowPwd.setImageResource(R.mipmap.show_pwd);
        } else {
          etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          btnShowPwd.setImageResource(R.mipmap.hide_pwd);
        }
        break;
    }
  }
}
