/*
 * Runs SdkApiClient against a StubServer that setUp starts and points ServerConfig at, with the
 * app key and product id set through PrefsUtil. Each test gets a fresh client, and tearDown stops
 * the server. The tests cover guest quick login and its signed request, the phone switch, account
 * registration and login error codes, an IP ban, and an unreachable server.
 */
package com.zz.sdk2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zz.sdk2.result.ResultAccountSettings;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultPassword;
import com.zz.sdk2.result.ResultRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkApiClientTest {
	private StubServer server;
	private SdkApiClient client;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		ServerConfig.setServers(new String[] { server.baseUrl() });
		PrefsUtil.setAppKey("app-key");
		PrefsUtil.setProductId("1001");
		client = new SdkApiClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void quickLoginAndPhoneSwitchComeBackFilled() {
		final List<String> logged = new ArrayList<String>();
		// This java.util.logging handler collects every message logged under com.zz.sdk2 during
		// quickLogin, so the test can check that something was logged and that the returned
		// password was not.
		Handler log = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		java.util.logging.Logger.getLogger("com.zz.sdk2").addHandler(log);
		ResultPassword guest = client.quickLogin();
		// The handler is removed at once, because loggers are global and would otherwise capture
		// other tests' output.
		java.util.logging.Logger.getLogger("com.zz.sdk2").removeHandler(log);
		assertFalse(logged.isEmpty());
		assertFalse(logged.toString().contains(guest.password)); // the reply's credentials stay out of the log
		assertTrue(guest.isSuccess());
		assertNotNull(guest.account);
		assertNotNull(guest.password);
		Map<String, String> sent = server.lastParams("sdk/quick_login_req");
		// The request carries the same device number PrefsUtil reports for this application.
		assertEquals(PrefsUtil.getDeviceNum(RuntimeEnvironment.getApplication()), sent.get("deviceNum"));
		// Removing sign from a copy and re-signing the rest with "app-key" reproduces the sent
		// sign, showing the request was signed over all its other parameters.
		HashMap unsigned = new HashMap(sent);
		String sign = (String) unsigned.remove("sign");
		Md5Util.signParams(unsigned, "app-key");
		assertEquals(unsigned.get("sign"), sign);

		// With the phone panel on, the server reports phone enable 1.
		server.setPhonePanel(true);
		ResultAccountSettings settings = client.getPhoneSwitch();
		assertTrue(settings.isSuccess());
		assertEquals(1, settings.getPhoneEnable());
	}

	@Test
	public void registeredAccountLogsInOnlyWithItsPassword() {
		ResultRegister registered = client.registerByAccount("player_one", "secret", "nick");
		assertTrue(registered.isSuccess());
		// The password is sent as its MD5 digest, not as plain text.
		assertEquals(Md5Util.md5("secret"), server.lastParams("sdk/reg_req").get("password"));

		ResultLogin wrong = client.loginByAccount("player_one", "other");
		assertTrue(wrong.hasResponse());
		assertFalse(wrong.isSuccess());
		// A wrong password gives error code 2 and an unknown account gives 1.
		assertEquals(2, wrong.getErrorCode());
		assertEquals(1, client.loginByAccount("nobody", "secret").getErrorCode());

		ResultLogin ok = client.loginByAccount("player_one", "secret");
		assertTrue(ok.isSuccess());
		assertNotNull(ok.accessToken);
	}

	@Test
	public void bannedAndUnreachableServer() {
		// The server now answers with an IP ban carrying code 7, which getForbidCode returns.
		server.setForbid(7);
		ResultLogin banned = client.loginByAccount("player_one", "secret");
		assertTrue(banned.isIpForbidden());
		assertEquals(7, banned.getForbidCode());

		server.stop();
		// With the server stopped the call still returns a result, with no response, not connected
		// and not a success.
		ResultLogin none = client.loginByAccount("player_one", "secret");
		assertFalse(none.hasResponse());
		assertFalse(none.isConnected());
		assertFalse(none.isSuccess());
	}
}
