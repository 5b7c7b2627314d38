// Stand-in for Facebook's sign-in button: a click runs the app's own listener, then signs out while an access
// token is current, as Facebook's button offers log-out then, else signs in through LoginManager.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private OnClickListener externalListener;
	private FacebookCallback<LoginResult> callback;
	private List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (getText() == null || getText().length() == 0) {
			setText("Facebook");
		}
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (externalListener != null) {
					externalListener.onClick(v);
				}
				// Logs out at once; Facebook's button first asks the user to confirm.
				if (AccessToken.getCurrentAccessToken() != null) {
					LoginManager.getInstance().logOut();
				} else {
					LoginManager.getInstance().logIn(readPermissions, callback);
				}
			}
		});
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		externalListener = listener;
	}

	/**
	 * The manager is ignored here, unlike Facebook's button, which registers the callback with it.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}
}
