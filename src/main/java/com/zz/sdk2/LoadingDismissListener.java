package com.zz.sdk2;

import android.view.View;

/**
 * When the wait dialog is closed, the login form behind it shows again.
 */
class LoadingDismissListener implements LoadingDialog.OnCloseListener {
    final LoginCommonActivity activity;

    LoadingDismissListener(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // With no form dialog there is nothing to show again.
        if (activity.dialog != null) {
            activity.dialog.findViewById(R.id.layoutRoot).setVisibility(View.VISIBLE);
        }
    }
}
