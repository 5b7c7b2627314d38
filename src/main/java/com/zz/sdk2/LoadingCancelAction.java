package com.zz.sdk2;

/**
 * Cancelling the login with the last account leaves the form in the plain account mode.
 */
class LoadingCancelAction implements LoadingDialog.OnCloseListener {
    final LoginCommonActivity activity;

    LoadingCancelAction(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // Only the mode changes. The form and any running task are left as they are.
        activity.loginMode = LoginCommonActivity.LoginMode.NORMAL;
    }
}
