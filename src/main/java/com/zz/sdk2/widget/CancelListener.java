/*
 * Reports a user cancel to the owning WebPayDialog and closes it when the loading spinner is
 * cancelled, with no confirmation prompt.
 */
package com.zz.sdk2.widget;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final WebPayDialog dialog;
    
    CancelListener(WebPayDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.notifyCancel();
        dialog.dismiss();
    }
}
