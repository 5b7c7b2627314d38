/*
 * Asks the ForgetPasswordActivity to cancel its current task through cancelTask whenever the
 * loading dialog reports that it closed.
 */
package com.zz.sdk2;

class ForgetPasswordDialogCallback implements LoadingDialog.OnCloseListener {
    final ForgetPasswordActivity activity;

    ForgetPasswordDialogCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    public void onClose() {
        this.activity.cancelTask();
    }
}
