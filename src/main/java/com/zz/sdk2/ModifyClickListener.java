/*
 * Dispatches clicks by view id: the commit button calls submit(), the title back button finishes
 * the activity, and clicks from any other view are ignored.
 */
package com.zz.sdk2;

import android.view.View;

class ModifyClickListener implements View.OnClickListener {
    final ModifyActivity activity;

    ModifyClickListener(ModifyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.com_zzsdk2_bt_commit) {
            this.activity.submit();
        } else if (id == R.id.com_zzsdk2_bt_title_back) {
            this.activity.finish();
        }
    }
}
