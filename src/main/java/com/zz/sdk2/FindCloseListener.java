/*
 * Tells the find activity that its dialog was closed by calling onDialogClosed whenever the dialog
 * reports a close.
 */
package com.zz.sdk2;

class FindCloseListener implements ClosableDialog.OnCloseListener {
  final FindActivity activity;
  
  FindCloseListener(FindActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClose() {
    activity.onDialogClosed();
  }
}
