package com.zz.sdk2.login;

/**
 * The server base URLs that SDKManager.setServer gives; requests go to the first one.
 */
public class ServerConfig {
	private static String[] servers;

	/** Keeps the list; a null or empty list is refused and the current one stays. */
	public static synchronized boolean setServers(String[] serverList) {
		if (serverList == null || serverList.length == 0) {
			return false;
		}
		// A copy, so later changes to the caller's array leave the servers unchanged.
		servers = serverList.clone();
		return true;
	}

	/** The current base URL, ending in "/", or "" while none is set. */
	public static synchronized String getServer() {
		// Only the first entry is ever used.
		return servers == null ? "" : servers[0];
	}
}
