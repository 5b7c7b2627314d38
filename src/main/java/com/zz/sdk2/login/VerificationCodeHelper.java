package com.zz.sdk2.login;

import android.app.Activity;
import android.widget.Toast;

import com.zz.sdk2.R;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.widget.fancybuttons.FancyButton;

/**
 * Asks the server for verification codes off the main thread; the button stays disabled until the
 * answer is in, and a toast tells the outcome.
 */
public class VerificationCodeHelper {

	/**
	 * Requests the unbind code for telephone under the login token. The server identifies the user
	 * by the token; account, sessionId and userId only go to the log.
	 */
	public static void requestUnbindCode(final Activity activity, final FancyButton button, String account,
			final String token, final String telephone, String sessionId, String userId) {
		Logger.log("unbind code: account=" + account + " session=" + sessionId + " user=" + userId);
		// Disabled before the thread starts, so a second tap cannot send a second request; every
		// outcome enables it again.
		button.setEnabled(false);
		new Thread("unbind-code") {
			@Override
			public void run() {
				final FeedbackResult result = SdkApiClient.getInstance(activity).getUnbindVerifyCode(null, telephone, token);
				// The button and the toast must be touched on the main thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						button.setEnabled(true);
						String text;
						if (result != null && result.isSuccess()) {
							text = activity.getString(R.string.com_zzsdk2_acc_code_sent);
						} else if (result != null && result.hasResponse()) {
							text = result.getErrorMessage();
						} else {
							text = activity.getString(R.string.com_zzsdk2_err_connect);
						}
						Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
