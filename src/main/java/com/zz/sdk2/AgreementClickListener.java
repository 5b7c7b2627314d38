package com.zz.sdk2;

import android.view.View;

/**
 * The agreement toggle: each tap flips whether the agreement is accepted, and the toggle is shown
 * faded while it is not.
 */
class AgreementClickListener implements View.OnClickListener {
    final LoginActivity activity;

    AgreementClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean agreed = !activity.agreed.get();
        activity.agreed.set(agreed);
        // Full opacity when accepted and 0.4 while not. The toggle stays clickable either way.
        v.setAlpha(agreed ? 1f : 0.4f);
    }
}
