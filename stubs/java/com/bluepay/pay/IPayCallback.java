// Stand-in for BluePay's payment callback, which the app extends.
package com.bluepay.pay;

public abstract class IPayCallback {
	public abstract void onFinished(int status, BlueMessage message);
}
