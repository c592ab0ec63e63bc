package com.mathworks.toolbox.javabuilder.remoting;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * Test support: keeps RMI on this machine. Stubs name 127.0.0.1, and every server socket that
 * RMI opens (registries and exported objects) listens on the loopback address only.
 */
public final class LoopbackRMI {
	private LoopbackRMI() {
	}

	/**
	 * Call before the first export of the JVM.
	 */
	public static synchronized void use() throws IOException {
		// This property sets the host that exported stubs name.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// The socket factory can be set only once per JVM; a second setSocketFactory throws. The
		// check and synchronized keep test classes from racing to set it twice.
		if (null == RMISocketFactory.getSocketFactory()) {
			RMISocketFactory.setSocketFactory(new RMISocketFactory() {
				public Socket createSocket(String host, int port) throws IOException {
					return new Socket(host, port);
				}

				public ServerSocket createServerSocket(int port) throws IOException {
					// A backlog of 0 means the default backlog.
					return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
				}
			});
		}
	}

	/**
	 * A loopback port that is free now, for a registry.
	 */
	public static int freePort() throws IOException {
		// The probe is closed before the port is used, so the port is only known to be free at
		// this moment.
		ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		try {
			return probe.getLocalPort();
		} finally {
			probe.close();
		}
	}
}
