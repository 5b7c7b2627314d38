package com.zz.sdk2.login.agreement;

import com.zz.sdk2.login.ServerConfig;

import java.util.Locale;

/**
 * The server's endpoints: each one's path is "sdk/" + its name in lower case, under the current
 * server from ServerConfig.
 */
public enum AgreementType {
	QUICK_LOGIN_REQ, QUICK_LOGIN_FB_REQ, GPRO_DREG, FEEDBACK, GPL_REQ, PGPL_REQ, DSYN_REQ,
	FEEDBACK_GL_PROM_ORDER, FEEDBACK_GL_PROM_NOTIFY, GPM_QO, REG_GET_BV, REG_GET_FPV, REG_GET_RV,
	REG_VERIFY_CODE, LOGIN_REQ, REG_REQ, REG_TEL_REQ, REG_RPW, CHECK_EMAIL_LINK, UPDATE_PWD_BY_EMAIL,
	SEND_PWD_MODIFY_EMAIL, MODIFY_PWD, REG_UNBIND_TEL, REG_BIND_TEL, UPDATE_PASS_WORD_AUTH_ACCOUNT,
	SEND_BIND_EMAIL, SUBMIT_EMAIL, UNBIND_EMAIL, REG_GET_UBV, GETUSERINFO_REQ, GET_PHONE_SWITCH,
	PAY_ORDER, PAY_FEEDBACK, USER_AGREEMENT;

	/** The path relative to the server, e.g. "sdk/quick_login_req". */
	public String getValue() {
		// Locale.US keeps the lower-casing the same on every device; e.g. PAY_ORDER gives
		// "sdk/pay_order".
		return "sdk/" + name().toLowerCase(Locale.US);
	}

	/** The full URL on the current server. */
	public String getPath() {
		// While no server is set this is only the relative path, e.g. "sdk/pay_order".
		return ServerConfig.getServer() + getValue();
	}
}
