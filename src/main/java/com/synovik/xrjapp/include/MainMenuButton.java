/*
 * Holds the icon, label and container views of one menu entry, so TabPage can recolor the icon and
 * text and attach a click listener to the container.
 */
package com.synovik.xrjapp.include;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainMenuButton {
    private ImageView icon;
    private TextView text;
    private LinearLayout box;

    public MainMenuButton(ImageView icon, TextView text,LinearLayout box)
    {
        this.icon = icon;
        this.text = text;
        this.box = box;
    }

    public ImageView getIcon() {
        return this.icon;
    }

    public TextView getText() {
        return this.text;
    }

    public LinearLayout getBox() {
        return this.box;
    }
}
