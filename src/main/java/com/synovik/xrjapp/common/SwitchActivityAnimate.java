/*
 * Integer codes for the transition animations used when switching screens.
 */
package com.synovik.xrjapp.common;

public interface SwitchActivityAnimate {         // 切换窗体特效
    int Fade = 1;                                // 渐隐
    int Slide = 2;                               // 右移动
}
