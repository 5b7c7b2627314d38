/*
 * Looks up an account off the main thread. execute must be given an AccountManager followed by
 * four strings, which are passed in order to findAccount. The ResultRegister is delivered on the
 * main thread to onFindResult, but only while the activity still treats this task as current.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.ResultRegister;

class FindQueryTask extends AsyncTask {
  final FindActivity activity;
  
  FindQueryTask(FindActivity activity) {
    this.activity = activity;
  }
  
  @Override
  protected Object doInBackground(Object... args) {
    return queryInBackground(args);
  }
  
  protected ResultRegister queryInBackground(Object... args) {
    return ((AccountManager)args[0]).findAccount((String)args[1], (String)args[2]
        , (String)args[3], (String)args[4]);
  }
  
  @Override
  protected void onPostExecute(Object result) {
    deliverResult((ResultRegister)result);
  }
  
  protected void deliverResult(ResultRegister result) {
    if (activity.isCurrentTask(this)) {
      activity.onFindResult(result);
    }
  }
  
}
