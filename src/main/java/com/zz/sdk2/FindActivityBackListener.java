/*
 * Finishes the FindActivity when the title back button is clicked; clicks on any other view do
 * nothing.
 */
package com.zz.sdk2;

import android.view.View;

class FindActivityBackListener implements View.OnClickListener {
    final FindActivity activity;

    FindActivityBackListener(FindActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id != View.NO_ID && id == R.id.com_zzsdk2_bt_title_back) {
            this.activity.finish();
        }
    }
}
