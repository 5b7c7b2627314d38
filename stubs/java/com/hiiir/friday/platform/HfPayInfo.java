// Stand-in for the FriDay platform's order of one product.
package com.hiiir.friday.platform;

public class HfPayInfo {
	String productName;
	Double productPrice;
	String productId;
	String custId;

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductPrice(Double productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}
}
