package com.zz.sdk2.login;

/**
 * Whether the logged-in account is backed up automatically, and under which account name (null:
 * the current one).
 */
public class AccountBackupHelper {
	static boolean autoBackup;
	static String backupAccount;

	/**
	 * Both values are static, so the last call wins for the whole process.
	 */
	public static void setAutoBackup(boolean enabled, String account) {
		autoBackup = enabled;
		backupAccount = account;
	}
}
