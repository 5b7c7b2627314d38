/*
 * Routes clicks by view id: the commit button calls the activity's onCommit, the skip button its
 * onSkip, and clicks on any other view do nothing.
 */
package com.zz.sdk2;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
  final FeedbackActivity activity;
  
  FeedbackClickListener(FeedbackActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View fv) {
    final int fid = fv.getId();
    
    if (fid == R.id.com_zzsdk2_dl_feedback_bt_commit)
      activity.onCommit();
    else if (fid == R.id.com_zzsdk2_dl_feedback_bt_skip)
      activity.onSkip();
  }
}
