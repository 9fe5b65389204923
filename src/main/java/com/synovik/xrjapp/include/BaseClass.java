/*
 * Base activity that gives screens shared helpers for window chrome, a common top bar, toasts,
 * navigation and transition animations. A subclass calls Init after setContentView, which copies
 * the page URLs from SystemConfig and looks up the top bar views. The navigation helpers build an
 * explicit Intent for a target class and start it, with or without a result code.
 */
package com.synovik.xrjapp.include;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synovik.xrjapp.R;
import com.synovik.xrjapp.common.SwitchActivityAnimate;
import com.synovik.xrjapp.common.SystemConfig;

/**
 * 窗体的基础类
 */

public class BaseClass extends AppCompatActivity {
    /**
     * Filled by InitTopBar. Init must run after setContentView, and the layout needs all four IDs,
     * or the call on tbBtnFun fails.
     */
    protected ConstraintLayout tbLayout;
    protected ImageView tbBtnBack;
    protected TextView tbTxtTitle;
    protected ImageView tbBtnFun;

    /**
     * Copies of SystemConfig's page URLs taken in Init, so later reassignments there are not seen
     * here.
     */
    protected String homeUrl;
    protected String chanceUrl;
    protected String newsUrl;
    protected String meUrl;

    protected void Init() {
        homeUrl = SystemConfig.pageHomeUrl;
        chanceUrl = SystemConfig.pageChanceUrl;
        newsUrl = SystemConfig.pageArticleUrl;
        meUrl = SystemConfig.pageMeUrl;

        InitTopBar();
    }

    /* 系统窗体部分 */

    protected void HideActionBar()
    {
        // getSupportActionBar returns null when the theme has no action bar, so this suits only
        // activities that have one.
        getSupportActionBar().hide();       //隐藏顶部标题
    }

    protected void HideStatusBar()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
    }

    protected void ShowStatusBar()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);     //清除全屏显示
    }

    protected void SetLightStatusBar()
    {
        // Replaces all system UI flags with this single flag, so flags set earlier on the decor
        // view are cleared.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);         //状态栏字体颜色设置成黑色，专门用于 minSdkVersion >= 23
    }

    protected void SetDarkStatusBar()
    {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag, including the light status
        // bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    protected void InitTopBar() {
        tbLayout = findViewById(R.id.top_bar);
        tbBtnBack = findViewById(R.id.topbar_btn_back);
        tbTxtTitle = findViewById(R.id.topbar_title);
        tbBtnFun = findViewById(R.id.topbar_btn_fun);

        // Hidden by default, and a screen shows it again only if it uses the function button.
        tbBtnFun.setVisibility(View.GONE);
    }

    /* 控件部分 */

    protected void Toast(String text) {
        android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_LONG).show();
    }

    /* 跳转窗体部分 */

    protected void SwitchActivity(Class<?> classInstance, Bundle bundle, Integer requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, classInstance);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivityForResult(intent, requestCode);
    }

    protected void SwitchActivity(Class<?> classInstance, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, classInstance);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }

    protected void SwitchActivity(Class<?> classInstance) {
        SwitchActivity(classInstance, null);
    }

    protected void DestroyActivity() {
        finish();
    }

    /* 控制部分 */

    protected void InitFullscreen() {
        HideStatusBar();
    }

    /* 动画部分：控制动画切换 */

    protected void SwitchActivityAnim(Integer animType) {
        switch (animType) {
            case SwitchActivityAnimate.Fade:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case SwitchActivityAnimate.Slide:
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }
}
