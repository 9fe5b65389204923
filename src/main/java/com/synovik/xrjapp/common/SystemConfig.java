/*
 * Holds the app's global login session and endpoint URLs in static fields, and keeps login and
 * agreement state in the local "xrjapp" SQLite database through TFDB. A login is checked against
 * the server's "online" API by testOnlineToken. Only a successful reply copies the id, name and
 * token into the static fields, and saveOnline then stores that user row as active. clearOnline
 * blanks the static fields and marks active rows inactive, so testOnlineActive has nothing to
 * restore. The agreement and user methods query tables that initDb creates, and the URL helpers
 * add the current credentials to page or API links.
 */
package com.synovik.xrjapp.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.synovik.xrjapp.lib.TFDB;
import com.synovik.xrjapp.lib.TFDBRow;
import com.synovik.xrjapp.lib.TFIniFile;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SystemConfig {
    public static final int T_REQ_LOGIN_FOR_ME = 1; // 无登录访问“个人中心”，要求登录
    public static final int T_REQ_LOGIN_FOR_URL = 2; // 已经登录的情况下刷新Toke后跳转URL
    public static final int T_REQ_LOGIN_FOR_TABLINK = 3; // 无登录访问以下“分割系数”整数倍，要求登录：商机、资讯（1*3）、个人中心（0*3）
    public static final int T_REQ_LOGIN_FOR_DEMAND = 4; // 无登录访问“新建商机/修改商机/竞价申明书/好友邀请码”，要求登录
    public static final int T_REQ_LOGOUT = 7; // 注销

    /**
     * Base for API calls: testOnlineToken appends "online" to it, and TabPage compares its host to
     * decide which links get API auth parameters.
     */
    public static String apiUriPrefix = "https://app-h5.appsite.example/japi/";
    public static String apiUserLogout = "https://app-h5.appsite.example/japi/logout";

    /**
     * BaseClass copies the page URLs below in Init, and TabPage treats this URL's host, along with
     * the API host, as one of the app's own hosts.
     */
    public static String pageHomeUrl = "https://app-h5.appsite.example/";
    public static String pageArticleUrl = "https://app-h5.appsite.example/articles.phtml";
    public static String pageChanceUrl = "https://app-h5.appsite.example/demands.phtml";
    public static String pageMeUrl = "https://app-h5.appsite.example/me.phtml";

    public static String appBaseDir = "/mnt/sdcard/appsite.example/xrjapp/";

    /**
     * Current session. isLogin needs all three set (id above zero, non-empty name and token),
     * while the URL helpers check only that the id is non-zero. testOnlineToken fills them and
     * clearOnline resets them.
     */
    public static Integer loginedID = 0;
    public static String loginedName = "";
    public static String accessToken = "";
    public static TFIniFile iniFile = null;

    public static void RequestPermissionStorage(Activity activity) {
        // Android takes one request at a time, so both permissions go in one request.
        List<String> permissions = new ArrayList<>();
        // 内存卡读取权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // 内存卡写入权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Nothing is requested when both permissions are already granted.
        if (!permissions.isEmpty()) {
            // Request code 1 identifies this request when the result comes back to the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1);
        }
    }

    public static Boolean isLogin()
    {
        if(loginedID > 0 && ! loginedName.equals("") && ! accessToken.equals(""))
            return true;

        return false;
    }

    /**
     * Adds authUser and authToken for the current user to a page URL, replacing any values already
     * there, and returns the URL unchanged when no id is set.
     */
    public static String appendAuthParams(String urlString)
    {
        if(loginedID == 0)
            return urlString;

        // The separator is chosen from the original URL and added before old auth parameters are
        // stripped, so the appended pair always follows a "?" or "&".
        if(urlString.indexOf("?") == -1)
            urlString += "?";
        else
            urlString += "&";

        // Example: "p?a=1&authUser=x&authToken=y" becomes "p?a=1&authUser=x&authToken=y&", the
        // pattern removes "authUser=x&" and "authToken=y&" to leave "p?a=1&", and the line below
        // gives "p?a=1&authUser=app-userid-5&authToken=T" for id 5 and token T.
        urlString = urlString.replaceAll("(authUser|authToken)=[^\\&]*[\\&]?", "");
        urlString += "authUser=app-userid-"+loginedID.toString()+"&authToken="+accessToken;

        return urlString;
    }

    /**
     * Same steps as appendAuthParams, but with the hyphenated auth-user and auth-token names, the
     * form testOnlineToken also sends to the online API.
     */
    public static String appendAuthParamsForAPI(String urlString)
    {
        if(loginedID == 0)
            return urlString;

        if(urlString.indexOf("?") == -1)
            urlString += "?";
        else
            urlString += "&";

        urlString = urlString.replaceAll("(auth-user|auth-token)=[^\\&]*[\\&]?", "");
        urlString += "auth-user=app-userid-"+loginedID.toString()+"&auth-token="+accessToken;

        return urlString;
    }

    /**
     * Creates the users and agreement tables if they are absent. SQL errors are printed, and the
     * method returns true either way.
     */
    public static Boolean initDb(Context context) {
        TFDB dbHelper = new TFDB(context, "xrjapp", null, 1); //链接数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase(); //创建可写的数据库

        try {
            // users keeps the id, name and token of an account, and active = 1 marks the row that
            // testOnlineActive reads back and clearOnline resets.
            String sqlUsers = "CREATE TABLE IF NOT EXISTS users (id INTEGER NOT NULL,name VARCHER(45) NOT NULL,token VARCHER(100) NOT NULL,active INTEGER NOT NULL,lldatetime DATETIME)";
            db.execSQL(sqlUsers);

            String sqlAgreement = "CREATE TABLE IF NOT EXISTS agreement (acceptdatetime DATETIME)";
            db.execSQL(sqlAgreement);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();

        return true;
    }

    /**
     * Returns true once any row exists in agreement, and a failed query counts as not accepted.
     */
    public static Boolean testAgreement(Context context){
        TFDB dbHelper = new TFDB(context, "xrjapp", null, 1); //链接数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase(); //创建可写的数据库

        try {
            TFDBRow row = dbHelper.QueryOne(db,"select acceptdatetime from agreement",new String[0]);
            if(row != null) {
                return true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs before either return, so the helper is closed on every path.
            dbHelper.close();
        }

        return false;
    }

    /**
     * Stores the acceptance time only when no row exists yet. It returns the insert's result in
     * that case, and false when a row already exists or the query fails.
     */
    public static Boolean saveAgreement(Context context){
        TFDB dbHelper = new TFDB(context, "xrjapp", null, 1); //链接数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase(); //创建可写的数据库

        try {
            TFDBRow row = dbHelper.QueryOne(db,"select acceptdatetime from agreement",new String[0]);
            if(row == null) {
                // Local time as text, in the same pattern saveOnline stores in lldatetime.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dt = sdf.format(Calendar.getInstance().getTime());

                return dbHelper.ExecInsert(db,"agreement",new String[] { "acceptdatetime" },new Object[] { dt });
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            dbHelper.close();
        }

        return false;
    }

    /**
     * Rechecks the current static session with the server, exactly as the no-argument
     * testOnlineToken does.
     */
    public static Boolean testOnline()
    {
        return testOnlineToken(loginedID,loginedName,accessToken);
    }

    /**
     * Restores a saved session. It reads an active user row, closes the helper, then validates
     * that token with the server, which on success also copies it into the static fields. The
     * query and parsing are outside any try, so their exceptions reach the caller.
     */
    public static Boolean testOnlineActive(Context context)
    {
        TFDB dbHelper = new TFDB(context, "xrjapp", null, 1); //链接数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase(); //创建可写的数据库

        TFDBRow row = dbHelper.QueryOne(db, "select id, name, token from users where active = 1", null);
        dbHelper.close();
        if(row != null)
        {
            return testOnlineToken(Integer.parseInt(row.Get("id").toString()), row.Get("name").toString(), row.Get("token").toString());
        }

        return false;
    }

    public static Boolean testOnlineToken()
    {
        return testOnlineToken(loginedID,loginedName,accessToken);
    }

    /**
     * Asks the server whether the token is valid for this id, blocking the calling thread on a
     * synchronous OkHttp call. Only a 200 reply whose JSON has errcode 0 and errmsg "OK" returns
     * true and makes the arguments the current session. Any other status, body, parse or network
     * error returns false and leaves the static fields untouched, and an id of zero or below sends
     * no request.
     */
    public static Boolean testOnlineToken(Integer loginedID,String loginedName,String accessToken)
    {
        if(loginedID > 0) {
            OkHttpClient client = new OkHttpClient();        //创建OkHttpClient对象

            Response response = null;
            try {
                String requestUrl = SystemConfig.apiUriPrefix+"online?auth-user=app-userid-"+loginedID+"&auth-token="+accessToken;
                Request request = new Request.Builder().url(requestUrl).get().build();        //创建一个Request
                response = client.newCall(request).execute();            //发送请求获取返回数据

                if (response.code() == 200)
                {
                    String responseStr = response.body().string();

                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A reply lacking either key makes get throw, and the generic catch below
                    // turns that into false.
                    if (jsonObject.get("errcode") != null && jsonObject.get("errmsg") != null)
                    {
                        // errcode is compared through its string form, so 0 sent as a number or as
                        // the string "0" both pass.
                        if(Integer.parseInt(String.valueOf(jsonObject.get("errcode"))) == 0 && jsonObject.get("errmsg").equals("OK")) {
                            SystemConfig.loginedID = loginedID;
                            SystemConfig.loginedName = loginedName;
                            SystemConfig.accessToken = accessToken;
                            return true;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Closing the response releases its body and connection, including when the method
                // returns from inside the try.
                if (response != null) {
                    response.close();
                }
            }
        }

        return false;
    }

    /**
     * Validates the token first, and only then inserts or updates the users row for this id with
     * active = 1 and the current time. Other rows keep their active flag.
     */
    public static Boolean saveOnline(Context context,Integer loginedID,String loginedName,String accessToken)
    {
        TFDB dbHelper = new TFDB(context, "xrjapp", null, 1); //链接数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase(); //创建可写的数据库

        if(testOnlineToken(loginedID, loginedName, accessToken) == false) {
            // The helper is opened before the check, so it must be closed here on the failure
            // path.
            dbHelper.close();
            return false;
        }

        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dt = sdf.format(Calendar.getInstance().getTime());

            // Looking up by id decides between insert and update, so an account keeps a single
            // row.
            TFDBRow row = dbHelper.QueryOne(db,"select id, name, token from users where id = ?",new String[]{loginedID.toString()});
            if(row == null)
            {
                return dbHelper.ExecInsert(db,"users",new String[] { "id", "name", "token","active","lldatetime" },new Object[] { loginedID, loginedName, accessToken, 1, dt });
            }
            else
            {
                // Five values for four columns and one placeholder: the trailing id goes with "id
                // = ?".
                return dbHelper.ExecUpdate(db,"users",new String[] { "name", "token","active","lldatetime" },"id = ?",new Object[] { loginedName, accessToken, 1, dt, loginedID});
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            dbHelper.close();
        }

        return false;
    }

    /**
     * Logs out locally by clearing the static session first and then setting active to 0 on every
     * active row. The static fields stay cleared even if the update fails.
     */
    public static Boolean clearOnline(Context context)
    {
        TFDB dbHelper = new TFDB(context, "xrjapp", null, 1); //链接数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase(); //创建可写的数据库

        try {
            SystemConfig.loginedID = 0;
            SystemConfig.loginedName = "";
            SystemConfig.accessToken = "";

            // Values bind in order, so active becomes 0 where active is 1.
            return dbHelper.ExecUpdate(db,"users",new String[] { "active" },"active = ?",new Object[] { 0, 1 });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            dbHelper.close();
        }

        return false;
    }
}
