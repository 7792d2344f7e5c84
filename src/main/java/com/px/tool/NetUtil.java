/*
 * Probes the server by opening a TCP connection to it.
 */
package com.px.tool;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetUtil {

	// 服务器能否连通：连接 WEB 的 ip 和 port
	public static boolean checkNet() {
		try (Socket socket = new Socket()) {
			// Waits up to 3000 ms; an unparsable port, a timeout or a refusal all give false, and
			// the socket is closed either way.
			socket.connect(new InetSocketAddress(WEB.ip, Integer.parseInt(WEB.port)), 3 * 1000);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
