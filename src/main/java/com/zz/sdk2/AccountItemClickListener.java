/*
 * Fills both login fields from the picked UserSession, taken from the adapter view rather than
 * from a stored list.
 */
package com.zz.sdk2;

import android.view.View;
import android.widget.AdapterView;

import com.zz.sdk2.order.UserSession;

/**
 * Picking a saved account fills in its name and password.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final LoginCommonActivity activity;

    AccountItemClickListener(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter's current filtered list, so the position matches the row
        // the user saw.
        UserSession session = (UserSession) parent.getItemAtPosition(position);
        activity.accountInput.setText(session.loginName);
        activity.passwordInput.setText(session.password);
    }
}
