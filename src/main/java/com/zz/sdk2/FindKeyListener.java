/*
 * Finishes the find activity when the back key goes down on its dialog. It returns false for every
 * key, so the dialog's own key handling still runs afterwards.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FindKeyListener implements DialogInterface.OnKeyListener {
  final FindActivity activity;
  
  FindKeyListener(FindActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (event.getAction() != KeyEvent.ACTION_DOWN)
      return false;
    
    if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理手机返回键,直接关闭Activity
      activity.finish();
      return false;
    }
    
    return false;
  }
  
}
