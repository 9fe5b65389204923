/*
 * Shows an empty layout, then passes the activity to ShareClass.ShareByOpen once the content view
 * is set.
 */
package com.synovik.xrjapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.synovik.xrjapp.include.ShareClass;

public class BlankPage extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_blank_page);
    ShareClass shareClass = new ShareClass(this);
    shareClass.ShareByOpen();
  }
}
