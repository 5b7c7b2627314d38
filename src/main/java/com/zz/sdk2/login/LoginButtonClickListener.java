package com.zz.sdk2.login;

import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.zz.sdk2.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Click listener that shows the agreement toast and sets a placeholder token while agreed is
 * false.
 */
class LoginButtonClickListener implements View.OnClickListener {
	final FacebookLogin helper;
	final AtomicBoolean agreed;

	LoginButtonClickListener(FacebookLogin helper, AtomicBoolean agreed) {
		this.helper = helper;
		this.agreed = agreed;
	}

	@Override
	public void onClick(View v) {
		// A null flag counts as blocked, so the default overloads that pass null never run this
		// path.
		if (agreed == null || agreed.get()) {
			return;
		}
		try {
			Toast.makeText(v.getContext(), R.string.zzsdk2_agree_ment_custom_protocol, Toast.LENGTH_SHORT).show();
			// placeholder token while the agreement is not accepted
			AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
			// An existing token is never replaced; the placeholder is only set when there is no
			// token at all.
			if (currentAccessToken == null) {
				AccessToken.setCurrentAccessToken(new AccessToken("token", "applicationId", "userId",
						new ArrayList<String>(), new ArrayList<String>(), AccessTokenSource.NONE, new Date(),
						new Date(), new Date()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
