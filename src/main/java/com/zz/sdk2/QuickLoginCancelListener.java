package com.zz.sdk2;

/**
 * Closing the guest-login wait dialog cancels the login; the chooser stays open.
 */
class QuickLoginCancelListener implements LoadingDialog.OnCloseListener {
    final LoginActivity activity;

    QuickLoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // No task may exist yet; cancel(true) interrupts the worker, and onPostExecute is then
        // skipped.
        if (activity.loginTask != null) {
            activity.loginTask.cancel(true);
        }
    }
}
