/*
 * Registration response that reuses ResultUser parsing and only supplies its own table of error
 * texts to lookupMessage.
 */
package com.zz.sdk2.result;

public class ResultRegister extends ResultUser {
	final String[] messages = { "成功", "失败", "用户名已经存在" };

	@Override
	protected String errorMessage(Integer code) {
		return lookupMessage(messages, "未知错误", 0, code);
	}
}
