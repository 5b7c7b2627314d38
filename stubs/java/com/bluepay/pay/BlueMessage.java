// Stand-in for BluePay's payment answer.
package com.bluepay.pay;

public class BlueMessage {
	private final int code;
	private final String desc;
	private final String price;

	public BlueMessage(int code, String desc, String price) {
		this.code = code;
		this.desc = desc;
		this.price = price;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}
}
