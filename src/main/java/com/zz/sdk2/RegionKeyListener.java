package com.zz.sdk2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Back on the region list closes it without a choice, as its return button does.
 */
class RegionKeyListener implements DialogInterface.OnKeyListener {
    final RegionActivity activity;

    RegionKeyListener(RegionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // An empty intent with RESULT_CANCELED, so the caller finds no "regionCode".
            activity.setResult(Activity.RESULT_CANCELED, new Intent());
            dialog.dismiss();
            activity.finish();
        }
        // false leaves the key unconsumed.
        return false;
    }
}
