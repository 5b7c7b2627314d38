// Stand-in for BluePay's client settings: the country the payments are made in.
package com.bluepay.pay;

import java.util.Locale;

public class Client {
	/** ISO country code of the device's locale, e.g. "TH"; a test may set another. */
	public static String CONTRY_CODE = Locale.getDefault().getCountry();
}
