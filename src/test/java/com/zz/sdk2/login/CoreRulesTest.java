/*
 * Checks small shared rules: how Md5Util signs parameters and hashes passwords, that PrefsUtil's
 * name encoding round-trips, how ListenerRegistry looks up handles, and that Logger.init installs
 * a single CrashHandler that passes crashes on to the handler it replaced.
 */
package com.zz.sdk2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void signatureCoversSortedParamsAndKey() {
		// LinkedHashMap keeps insertion order, so a and b hold the same pairs in opposite orders;
		// equal signs then show that the keys are sorted before signing.
		HashMap a = new LinkedHashMap();
		a.put("b", "2");
		a.put("a", "1");
		HashMap b = new LinkedHashMap();
		b.put("a", "1");
		b.put("b", "2");
		Md5Util.signParams(a, "key");
		Md5Util.signParams(b, "key");
		// The signed text is the pairs sorted by key, joined with "&", with the key appended
		// directly: "a=1&b=2key".
		assertEquals(Md5Util.md5("a=1&b=2key"), a.get("sign"));
		assertEquals(a.get("sign"), b.get("sign"));
		b.put("b", "3");
		Md5Util.signParams(b, "key");
		assertNotEquals(a.get("sign"), b.get("sign"));
		// The expected value is the well-known MD5 digest of "abc", so encryptPassword gives
		// lowercase hex MD5 for this input.
		assertEquals("9098b617171e5464c43a69093fed6963", Md5Util.encryptPassword("abc"));
	}

	@Test
	public void storedNamesRoundTrip() {
		// The name mixes non-ASCII letters with "+", "@", "/" and "="; its encoding must differ
		// from it, repeat exactly and decode back to it.
		String name = "张三+user@mail/==";
		assertNotEquals(name, PrefsUtil.encode(name));
		assertEquals(PrefsUtil.encode(name), PrefsUtil.encode(name));
		assertEquals(name, PrefsUtil.decode(PrefsUtil.encode(name)));
		// null survives the round trip as null.
		assertNull(PrefsUtil.decode(PrefsUtil.encode(null)));
	}

	@Test
	public void listenerHandles() {
		Runnable listener = () -> { };
		long handle = ListenerRegistry.register(listener);
		assertTrue(handle > 0);
		assertSame(listener, ListenerRegistry.lookup(handle, Runnable.class));
		// put and get pair up the same way register and lookup do.
		assertSame(listener, ListenerRegistry.get(ListenerRegistry.put(listener), Runnable.class));
		// get with the wrong type, or with an unknown handle, returns null instead of throwing;
		// handle 0 is never found.
		assertNull(ListenerRegistry.get(handle, String.class));
		assertNull(ListenerRegistry.get(handle + 1000, Runnable.class));
		assertNull(ListenerRegistry.lookup(0, Runnable.class));
	}

	@Test
	public void initInstallsCrashHandlerOnce() {
		// The previous handler is saved and a recording one installed, so the crash can be seen
		// being passed on and the original restored in finally.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] seen = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
		try {
			Context context = RuntimeEnvironment.getApplication();
			// Clearing Logger.logger makes init take its first-time path.
			Logger.logger = null;
			Logger.init(context);
			Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(installed instanceof CrashHandler);
			// A second init keeps the same handler rather than wrapping it again.
			Logger.init(context);
			assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());
			RuntimeException crash = new RuntimeException("crash");
			// The CrashHandler forwards the crash to the handler that was the default before init.
			installed.uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, seen[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
