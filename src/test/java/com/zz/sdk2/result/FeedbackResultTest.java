/*
 * Pins how FeedbackResult and its subclasses read a server reply: whether a reply exists, success
 * from the result code, error text from desc or from each class's own code table, account lock and
 * IP ban codes, and a toJson round trip. The parse helper returns its argument, so a result can be
 * built and checked in one expression.
 */
package com.zz.sdk2.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackResultTest {

	private static <T extends FeedbackResult> T parse(T result, String json) throws Exception {
		result.parseJson(new JSONObject(json));
		return result;
	}

	@Test
	public void noReplyIsNeitherSuccessNorConnected() throws Exception {
		// A fresh result and one parsed from "{}" both count as no reply, with error code -1.
		for (FeedbackResult r : new FeedbackResult[] { new ResultAccountSettings(), parse(new FeedbackResult(), "{}") }) {
			assertFalse(r.hasResponse());
			assertFalse(r.isSuccess());
			assertFalse(r.isConnected());
			assertEquals(-1, r.getErrorCode());
		}
		// fromJson(null) has to return without throwing for the test to pass.
		new ResultAccountSettings().fromJson(null);
	}

	@Test
	public void resultCodeDecidesSuccess() throws Exception {
		assertTrue(parse(new FeedbackResult(), "{\"result\":0}").isSuccess());
		FeedbackResult failed = parse(new FeedbackResult(), "{\"result\":5}");
		assertTrue(failed.hasResponse());
		assertFalse(failed.isSuccess());
		assertEquals(5, failed.getErrorCode());
		// ResultPayAuth also accepts 3; a login without its code is not a success
		assertTrue(parse(new ResultPayAuth(), "{\"result\":3}").isSuccess());
		assertFalse(parse(new ResultLogin(), "{\"result\":0}").isSuccess());
		assertTrue(parse(new ResultLogin(), "{\"result\":0,\"code\":\"c\"}").isSuccess());
	}

	@Test
	public void errorTextComesFromDescOrTheCodeTable() throws Exception {
		ResultLogin described = parse(new ResultLogin(), "{\"result\":2,\"desc\":\"bad\"}");
		assertEquals("bad", described.getErrorMessage());
		// When desc is present, getErrorMessage and getError both return it.
		assertEquals("bad", described.getError());
		ResultLogin plain = parse(new ResultLogin(), "{\"result\":1}");
		// Without desc, getError is null but getErrorMessage falls back to the table text for code
		// 1; a code missing from the table, such as 7, gets the unknown-error text.
		assertNull(plain.getError());
		assertEquals("用户不存在", plain.getErrorMessage());
		assertEquals("未知错误", parse(new ResultLogin(), "{\"result\":7}").getErrorMessage());
		// ResultRegister has its own table, so code 2 gives a text of its own there.
		assertEquals("用户名已经存在", parse(new ResultRegister(), "{\"result\":2}").getErrorMessage());
	}

	@Test
	public void lockAndIpBan() throws Exception {
		// For ResultPassword, result 3 means the account is locked, and 4 means an IP ban whose
		// forbid field becomes the forbid code.
		FeedbackResult locked = parse(new ResultPassword(), "{\"result\":3}");
		assertTrue(locked.isAccountLocked());
		assertFalse(locked.isIpForbidden());
		FeedbackResult banned = parse(new ResultPassword(), "{\"result\":4,\"forbid\":9}");
		assertTrue(banned.isIpForbidden());
		assertEquals(9, banned.getForbidCode());
		assertFalse(banned.isAccountLocked());
	}

	@Test
	public void toJsonKeepsTheReply() throws Exception {
		ResultLogin login = parse(new ResultLogin(), "{\"result\":0,\"code\":\"c\",\"desc\":\"d\"}");
		// Parsing the toJson output again gives back the same success and desc.
		ResultLogin copy = parse(new ResultLogin(), login.toJson().toString());
		assertTrue(copy.isSuccess());
		assertEquals("d", copy.getErrorDesc());
	}
}
