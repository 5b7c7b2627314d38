package com.zz.sdk2;

import com.zz.sdk2.order.UserDatabase;
import com.zz.sdk2.order.UserSession;

/**
 * Saves the account a broadcast filled in, so it is offered next time.
 */
class SaveAccountRunnable implements Runnable {
    final LoginCommonActivity.Receiver receiver;
    final UserSession session;

    SaveAccountRunnable(LoginCommonActivity.Receiver receiver, UserSession session) {
        this.receiver = receiver;
        this.session = session;
    }

    @Override
    public void run() {
        // Uses the receiver's context rather than an activity; the session is written as handed
        // in.
        UserDatabase.getInstance(receiver.getContext()).saveSession(session);
    }
}
