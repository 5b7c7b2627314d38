// Stand-in for Taiwan Mobile GameCash's bill of a payment.
package com.twm.pt.gamecashflow.model;

public class BillItem {
	private final String userId;
	private final String transNo;
	private final int paidPrice;
	private final String payType;

	public BillItem(String userId, String transNo, int paidPrice, String payType) {
		this.userId = userId;
		this.transNo = transNo;
		this.paidPrice = paidPrice;
		this.payType = payType;
	}

	public String getUserId() {
		return userId;
	}

	public String getTrans_no() {
		return transNo;
	}

	public int getPaidPrice() {
		return paidPrice;
	}

	public String getPayType() {
		return payType;
	}
}
