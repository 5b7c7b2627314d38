/*
 * Exercises saving and reading back login sessions: LoginStore.save writes each login result,
 * AccountManager.getAccounts and getInstance read sessions back, and AccountSaver keeps the last
 * account, token, passwords and server login time across init calls. setUp sets the static
 * instance fields of UserDatabase and AccountManager to null by reflection and re-inits
 * AccountSaver, so each test works against its own application. Advancing Robolectric's clock
 * between saves gives each one a distinct, later time. Only the last test starts a StubServer and
 * points ServerConfig at it, and tearDown stops it.
 */
package com.zz.sdk2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;


import com.zz.sdk2.order.UserDatabase;
import com.zz.sdk2.order.UserSession;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultPassword;
import com.zz.sdk2.result.ResultResetPassword;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
	private Application app;
	/**
	 * Set only by the test that needs network calls; it stays null otherwise, which is why
	 * tearDown checks it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// both singletons hold the database of the previous test's application
		clear(UserDatabase.class, "instance");
		clear(AccountManager.class, "instance");
		AccountSaver.init(app);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The null target works only because the field is static; getDeclaredField throws if the class
	 * has no such field, which fails setUp.
	 */
	private static void clear(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A login result as the server sends it; password null for an account or phone login. */
	private static ResultLogin login(String account, String password, String token) throws Exception {
		// The code is "c-" plus the account and sdkuserid is 7, so tests can expect getSessionId
		// to be "c-555123" and userId to be 7.
		JSONObject json = new JSONObject().put("result", 0).put("code", "c-" + account).put("account", account)
				.put("access_token", token).put("sdkuserid", 7);
		ResultLogin r = password == null ? new com.zz.sdk2.result.ResultUser() : new ResultPassword();
		if (password != null) {
			json.put("password", password);
		}
		// The password key is put before parsing, so the parsed ResultPassword carries it.
		r.fromJson(json);
		return r;
	}

	/**
	 * One second on Robolectric's clock makes the next save's System.currentTimeMillis strictly
	 * later, which newest-first ordering and the login-time comparison depend on.
	 */
	private void later() {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	@Test
	public void loginsAreSavedNewestFirstAndInvalidRowsSkipped() throws Exception {
		LoginStore.save(login("alice", "pw-a", "t1"));
		later();
		LoginStore.save(login("bob", "pw-b", "t2"));
		later();
		// a row without a login name, newer than both
		SQLiteDatabase db = app.openOrCreateDatabase("zz_sdk_db", 0, null);
		ContentValues v = new ContentValues();
		// This row has an encoded empty name and a time 60000 ms ahead of both saves; if it were
		// kept it would sort first, so a size of 2 with bob at index 0 shows it was skipped.
		v.put("login_name", PrefsUtil.encode(""));
		v.put("last_login_time", System.currentTimeMillis() + 60000);
		db.insert("sdkuser", null, v);

		List<UserSession> list = AccountManager.getAccounts(app);
		assertEquals(2, list.size());
		assertEquals("bob", list.get(0).loginName);
		assertEquals("pw-b", list.get(0).password);
		assertEquals("alice", list.get(1).loginName);
		assertEquals(7, list.get(1).userId);
		assertEquals("bob", AccountManager.getInstance(app).getUser().loginName);

		// a new process starts from the newest saved session
		clear(AccountManager.class, "instance");
		// With the instance cleared, the current session is rebuilt from storage and is still the
		// newest one, bob.
		assertEquals("bob", AccountManager.getInstance(app).getCurrentSession().loginName);
	}

	@Test
	public void passwordLessLoginKeepsSavedPasswordAndOnlyPhoneLoginsAdvanceServerTime() throws Exception {
		LoginStore.save(login("alice", "pw-a", "t1"));
		// A login that carries a password leaves the server login time at -1.
		assertEquals(-1L, AccountSaver.getLoginTime());
		later();
		// an account login result carries no password: the saved one stays, the session is newer
		LoginStore.save(login("alice", null, "t3"));
		UserSession alice = AccountManager.getAccounts(app).get(0);
		assertEquals("pw-a", alice.password);
		assertEquals(-1L, AccountSaver.getLoginTime());
		// Two saves of alice still give one entry, with loginCount 1.
		assertEquals(1, alice.loginCount);
		later();
		// a phone login: nothing knows the password, so the server time is the newer one
		LoginStore.save(login("555123", null, "t4"));
		// Only the phone login set the server time, and it comes a second after alice's last login
		// on the advanced clock.
		assertTrue(AccountSaver.getLoginTime() > alice.lastLoginTime);
		assertEquals("t4", AccountSaver.getToken());
		assertEquals("c-555123", AccountSaver.getSessionId());
	}

	@Test
	public void accountSaverSurvivesRestartAndDropsTokenOfAnotherAccount() throws Exception {
		// init rereads what save stored, so the assertions below read values back from storage.
		LoginStore.save(login("dave", null, "tok"));
		AccountSaver.save(app, "dave", "new-pw");
		AccountSaver.init(app);
		assertEquals("dave", AccountSaver.getAccount());
		assertEquals("tok", AccountSaver.getToken());
		assertEquals("new-pw", AccountSaver.getPassword("dave"));
		// A password is returned only for the account it was saved under.
		assertNull(AccountSaver.getPassword("erin"));
		// the next login of dave without a password takes the saved one
		LoginStore.save(login("dave", null, "tok2"));
		assertEquals("new-pw", AccountManager.getAccounts(app).get(0).password);

		// Saving a password for another account makes erin the account and, after the re-init,
		// leaves no token, since the token was dave's.
		AccountSaver.save(app, "erin", "x");
		AccountSaver.init(app);
		assertEquals("erin", AccountSaver.getAccount());
		assertNull(AccountSaver.getToken());
	}

	@Test
	public void quickLoginIsSavedAndPhoneResetUpdatesSavedPassword() throws Exception {
		server = StubServer.start();
		// Every SDK request now goes to the StubServer's base URL.
		ServerConfig.setServers(new String[] { server.baseUrl() });
		AccountManager am = AccountManager.getInstance(app);

		ResultPassword r = am.quickLogin();
		assertTrue(r.isSuccess());
		LoginStore.save(r);
		UserSession saved = AccountManager.getAccounts(app).get(0);
		assertEquals(r.account, saved.loginName);
		assertEquals(r.password, saved.password);

		// a phone account: the reset code goes to the phone findAccount names, with its area code
		String tel = "0912345678";
		SdkApiClient client = AccountManager.getLoginClient(app);
		// The server records the code it sends to this number, and lastCode hands it to
		// registerByTel.
		client.getRegVerifyCode("886", tel, null);
		LoginStore.save(client.registerByTel("886", tel, server.lastCode(tel), "pw1", "n"));
		// findAccount makes the server send a fresh reset code, which lastCode then returns.
		assertTrue(am.findAccount(null, null, "886", tel).isSuccess());
		String code = server.lastCode(tel);
		// Appending a digit gives a wrong code: the server answers, so hasResponse is true, but it
		// refuses the reset.
		ResultResetPassword bad = am.resetPassword(tel, "pw2", code + "9");
		assertTrue(bad.hasResponse() && !bad.isSuccess());
		assertTrue(am.resetPassword(tel, "pw2", code).isSuccess());
		// resetPassword is given no area code, yet the request carries "886", the one passed to
		// findAccount.
		assertEquals("886", server.lastParams("sdk/reg_rpw").get("areaCode"));
		// A successful reset also updates the password in the local user database row.
		assertEquals("pw2", UserDatabase.getInstance(app).findByLoginName(tel).password);
	}
}
