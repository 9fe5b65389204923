/*
 * Runs a splash screen: message 0, posted at once, checks for a stored agreement, initialises the
 * database and starts an online check on a worker thread. Message 1, posted for 1500 ms later,
 * moves to MainPage only if the agreement was already stored. Without a stored agreement a privacy
 * dialog appears instead. Accepting saves the agreement and moves to MainPage at once, and
 * rejecting closes this screen. Both messages go through one Handler created on the UI thread.
 */
package com.synovik.xrjapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synovik.xrjapp.common.SwitchActivityAnimate;
import com.synovik.xrjapp.common.SystemConfig;
import com.synovik.xrjapp.include.BaseClass;

public class Welcome extends BaseClass {
    private Handler handler;
    private AlertDialog dialog;
    /**
     * Set true only in message 0 when the agreement is already stored; message 1 reads it to
     * decide whether to leave the splash on its own.
     */
    private Boolean hasAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        hasAgreement = false;

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        if (SystemConfig.testAgreement(Welcome.this)) {
                            hasAgreement = true;
                        }
                        else {
                            ShowPrivacy();
                        }
                        // DoInit runs whether or not the dialog is shown, and it runs before
                        // either path can reach DoSwitch.
                        DoInit();
                        break;
                    case 1:
                        // While the dialog is up, hasAgreement stays false, so this delayed
                        // message does nothing and only the accept button leads on.
                        if (hasAgreement) {
                            DoSwitch();
                        }
                        break;
                }
                return false;
            }
        });

        handler.sendEmptyMessage(0);
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    private void DoInit() {
        // initDb runs on the UI thread; only testOnlineActive is moved to a worker thread.
        SystemConfig.initDb(Welcome.this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemConfig.testOnlineActive(Welcome.this);
            }
        }).start();
    }

    private void DoSwitch() {
        SwitchActivity(MainPage.class);
        SwitchActivityAnim(SwitchActivityAnimate.Fade);
        // finish removes the splash, so going back from MainPage does not return to it.
        finish();
    }

    private SpannableString GetPrivacyDescript() {
        // Span offsets below point at the two bracketed agreement titles in this text
        String str = "欢迎使用示例平台APP，示例平台非常重视您的隐私保护和个人信息保护。在使用示例平台APP前，请认真阅读《用户协议》及《隐私政策》，全部条款，您同意并接收全部条款后，开始使用我们的服务。";
        SpannableString spannableString = new SpannableString(str);

        // Offsets are char indices into str with an exclusive end, so 51 to 57 covers six
        // characters. Any edit to the text before or inside the titles means updating these values
        // and the matching colour spans below.
        int startIndex = 51;
        int endIndex = 57;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri;
                uri = Uri.parse("https://m.appsite.example/userAgreement.phtml");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                startActivity(intent);
            }
            // Turns off the underline that ClickableSpan draws by default, so only the colour
            // marks the link.
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = 58;
        endIndex = 64;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri;
                uri = Uri.parse("https://m.appsite.example/privacyPolicy.phtml");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                startActivity(intent);
            }
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // These use the same ranges as the clickable spans and give the link text its colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4e6ef2")), 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4e6ef2")), 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void ShowPrivacy() {
        // The dialog is built once and kept in the field; later calls only show it again.
        if (dialog == null) {
            View view = LayoutInflater.from(Welcome.this).inflate(R.layout.privacy, null);
            // show() comes before findViewById because an AlertDialog's views exist only once the
            // dialog has been created.
            dialog = new AlertDialog.Builder(Welcome.this, R.style.Transparent).setView(view).show();

            TextView desc = dialog.findViewById(R.id.privacy_desc);
            SpannableString privacy_desc = GetPrivacyDescript();
            desc.setText(privacy_desc);
            // Without LinkMovementMethod the clickable spans would not receive taps.
            desc.setMovementMethod(LinkMovementMethod.getInstance());

            TextView btn = dialog.findViewById(R.id.privacy_reject);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btn = dialog.findViewById(R.id.privacy_accept);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemConfig.saveAgreement(Welcome.this);
                    dialog.dismiss();
                    // Accepting goes straight to MainPage without waiting for message 1.
                    DoSwitch();
                }
            });

            Window window = dialog.getWindow();
            Display d = this.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is 75% of the display width, truncated to an int; a 1080 px display gives 810.
            p.width = (int) (d.getWidth() * 0.75);
            window.setAttributes(p);

            // Neither the back key nor an outside tap can dismiss the dialog, so the user must
            // accept or reject.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        else {
            dialog.show();
        }
    }

}
