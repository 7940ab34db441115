package cn.net.fendario.xrbridge.mini;

import java.io.File;

import server.GameServer;

/**
 * The host's part that tests share: the game server's stand-in and the setting that points the
 * app at it.
 */
public class Harness {
	private static GameServer server;

	/** The running stand-in (started once, with the shipped answers); the app is pointed at it. */
	public static GameServer server() throws Exception {
		if (server == null) {
			server = new GameServer(new File("stubs/server/answers"));
			System.setProperty("xrbridge.server", server.url());
		}
		return server;
	}
}
