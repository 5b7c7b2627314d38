/*
 * Handles the Yes button of the cancel confirmation by reporting a cancel to the WebPayDialog's
 * callback and then closing the dialog.
 */
package com.zz.sdk2.widget;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {

    final WebPayDialog dialog;
    
    ConfirmListener(WebPayDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface di, int which) {
        dialog.notifyCancel();
        dialog.dismiss();
    }
}
