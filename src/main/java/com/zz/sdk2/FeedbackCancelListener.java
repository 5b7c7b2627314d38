/*
 * Relays a cancel of the feedback dialog to the activity's onDialogClosed handler; the dialog
 * argument itself is not used.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class FeedbackCancelListener implements DialogInterface.OnCancelListener {
  final FeedbackActivity activity;
  
  FeedbackCancelListener(FeedbackActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    activity.onDialogClosed();
  }
  
}
