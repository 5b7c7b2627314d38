/*
 * Runs the requests that SDKConnector queues, calling the SDK on the handler's own thread. A login
 * message starts the SDK login and turns a successful result into a JSON callback to Unity. A pay
 * message unpacks the order array that SDKConnector.Pay attached and starts the payment. The
 * message ids and the SDKManager instance come from SDKConnector's static fields, so
 * SDKConnector.Init must run first.
 */
package com.games.HZ.SDK;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zz.sdk2.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

class CallbackHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		try {
			if(msg.what == SDKConnector.mLogin_ID) {
				// Login; the result arrives through the listener
				SDKConnector.mSdkManager.startLogin(new SDKManager.IBaseListener() {
					@Override
					public void onResult(Intent intent) {
						// A missing "state" extra reads as Integer.MIN_VALUE, which fails the
						// check for 0 below.
						int state = intent.getIntExtra("state",Integer.MIN_VALUE);
						String code = intent.getStringExtra("code");
		                String fbId = intent.getStringExtra("fbId");
		                // Only state 0 with a non-null code counts as success, and any other
		                // result sends nothing back. On success the code is kept as the token that
		                // GetTokenID returns. It is then sent as callback type 1 in a JSON object
		                // holding code, Login "1" and, when present, the fbId.
		                if(state == 0 && code != null){
		                	SDKConnector.token = code;
		                	try {
								JSONObject member = new JSONObject();
								member.put("code", code);
								member.put("Login", "1"); 
								if(fbId != null) {
									member.put("fackBookId", fbId);
								}			
								SDKConnector.SendCallbackMessage(1, member.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                }
					}
				}, false, true);
			}

			else if(msg.what == SDKConnector.mLogout_ID || msg.what == SDKConnector.mQuit_ID) {
			}
			
			else if(msg.what == SDKConnector.mPay_ID) {
				// Payment with the values that SDKConnector.Pay put in the message
				String[] order = (String[]) msg.obj;
				SDKConnector.mSdkManager.startPay(new SDKManager.IBaseListener() {
					@Override
					public void onResult(Intent intent) {
						int state = intent.getIntExtra("state", Integer.MIN_VALUE);
						String code = intent.getStringExtra("code");	
						
					}
				}
				,order[0],order[1],order[2],
				order[3],order[4], true);
			}
		} catch (Exception ex) {
			
		}
	}
	
	
}
