/*
 * Runs a settings screen with About and Logout buttons, whose clicks post codes 2 and 1 to a
 * Handler that opens PageAbout or starts DoLogout. DoLogout calls the logout API on a worker
 * thread and reports back through the same Handler. It posts code 10 on success, 11 for a server
 * or network failure and 12 for anything else. On 10 the screen returns RESULT_OK and closes,
 * while 11 and 12 each show a toast.
 */
package com.synovik.xrjapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.synovik.xrjapp.common.SystemConfig;
import com.synovik.xrjapp.include.BaseClass;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PageMeSetting extends BaseClass implements View.OnClickListener {

    private Button btnAbout;
    private Button btnLogout;

    /**
     * Created in onCreate on the UI thread, so handleMessage runs there; the worker thread in
     * DoLogout relies on this to finish the screen and show toasts.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_mesetting);
        Init();

        SetLightStatusBar();
        ShowStatusBar();

        tbBtnBack.setOnClickListener(this);
        tbTxtTitle.setText("设置");

        btnAbout = findViewById(R.id.btn_about);
        btnAbout.setOnClickListener(this);
        btnLogout = findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage (Message message){
                // Codes 1 and 2 come from button clicks, and codes 10 to 12 come from DoLogout.
                switch (message.what) {
                    case 2:
                        SwitchActivity(PageAbout.class);
                        break;
                    case 1:
                        DoLogout();
                        break;
                    case 10:
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 11:
                        Toast("服务器错误，请稍后再试");
                        break;
                    case 12:
                        Toast("意外错误");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Success needs all of the following: HTTP 200, an errcode equal to 0 after string conversion
     * (0 or "0"), errmsg exactly "OK", and clearOnline returning true. A 200 reply carrying
     * errcode 5 gives code 12 instead.
     */
    private void DoLogout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = SystemConfig.apiUserLogout;
                    url = SystemConfig.appendAuthParamsForAPI(url);
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = client.newCall(request).execute();
                    if (response.code() == 200) {
                        String ret = response.body().string();
                        JSONObject object = new JSONObject(ret);
                        // JSONObject.get throws when a key is absent, so a reply without errcode
                        // or errmsg ends in the generic catch with code 12, and so does a
                        // non-numeric errcode.
                        if (object.get("errcode") != null && object.get("errmsg") != null &&
                                Integer.parseInt(String.valueOf(object.get("errcode"))) == 0 &&
                                object.get("errmsg").equals("OK")) {
                            if (SystemConfig.clearOnline(PageMeSetting.this)){
                                handler.sendEmptyMessage(10);
                            }
                            else {
                                handler.sendEmptyMessage(11);
                            }
                        }
                        else {
                            handler.sendEmptyMessage(12);
                        }
                    }
                    else {
                        // Non-200 responses are closed here because their body is never read; on
                        // the 200 path, string() reads and closes the body.
                        response.close();
                        handler.sendEmptyMessage(11);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(11);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(12);
                }
            }
        }).start();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_about:
                handler.sendEmptyMessage(2);
                break;
            case R.id.btn_logout:
                handler.sendEmptyMessage(1);
                break;
            case R.id.topbar_btn_back:
                finish();
                break;
        }
    }

}
