/*
 * Passes clicks on the dialog's close icon to WebPayDialog.confirmCancel, which decides whether to
 * ask the user first.
 */
package com.zz.sdk2.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final WebPayDialog dialog;
    
    CloseClickListener(WebPayDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.confirmCancel();
    }
}
