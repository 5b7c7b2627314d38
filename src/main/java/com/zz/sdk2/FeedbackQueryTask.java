/*
 * Sends user feedback off the main thread. execute must be given an AccountManager and then two
 * strings, which are passed in that order to sendFeedback. The ApiResult is handed back on the
 * main thread.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.ApiResult;

class FeedbackQueryTask extends AsyncTask {
  final FeedbackActivity activity;
  
  FeedbackQueryTask(FeedbackActivity activity) {
    this.activity = activity;
  }
  
  @Override
  protected Object doInBackground(Object... args) {
    return sendFeedback(args);
  }
  
  protected ApiResult sendFeedback(Object... args) {
    return ((AccountManager)args[0]).sendFeedback((String)args[1], (String)args[2]);
  }
  
  @Override
  protected void onPostExecute(Object result) {
    deliverResult((ApiResult)result);
  }
  
  protected void deliverResult(ApiResult result) {
    // If the activity no longer treats this task as current, the result is dropped.
    if (activity.isCurrentTask(this)) {
      activity.onFeedbackResult(result);
    }
  }
  
}
