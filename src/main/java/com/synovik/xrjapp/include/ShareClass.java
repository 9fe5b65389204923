/*
 * Shares a fixed web page link to a WeChat chat through the WeChat open SDK. ShareByOpen registers
 * the app with the SDK, builds a webpage message with a title, description and a thumbnail from
 * app resources, and sends it. Share only delegates to it. Any exception is printed and swallowed,
 * so callers get no failure signal.
 */
package com.synovik.xrjapp.include;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synovik.xrjapp.R;

public class ShareClass {
    private Context context;

    public ShareClass(Context context)
    {
        this.context = context;
    }

    public void ShareByOpen(){
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true); // 创建 wxapi
            api.registerApp("YOUR_WECHAT_APP_ID");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://www.appsite.example/";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "示例网";
            msg.description = "示例网";
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_test));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends the message to a single chat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void Share(){
        ShareByOpen();
    }
}
