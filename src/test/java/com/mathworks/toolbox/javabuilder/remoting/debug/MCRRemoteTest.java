/*
 * Tests two debug servers that run M functions for a remote MWMCR. DeployedMCRRemote wraps an
 * MWMCR built here and is exported and bound by hand, while MatlabMCRRemote exports itself and
 * serves calls while its run method is running. MCRRemoteClientMWMCR is the client side, built
 * from an RMI name or from a looked-up peer, and the plus helper drives it like a local MWMCR.
 * Both tests check [1 2] + 10 = [11 12], and that errors and bindings that cannot be found arrive
 * as MWException.
 */
package com.mathworks.toolbox.javabuilder.remoting.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.remoting.LoopbackRMI;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the debug bridge over RMI on the loopback address: from a deployed component and
 * into the desktop.
 */
public class MCRRemoteTest {
	@BeforeClass
	public static void useLoopback() throws Exception {
		LoopbackRMI.use();
	}

	/**
	 * name is the function to call, so passing an unknown name exercises the error path with the
	 * same inputs.
	 */
	private static double[] plus(MWMCR client, String name) throws MWException {
		Object[] out = new Object[1];
		client.invoke(Arrays.asList(out), Arrays.asList(new double[] {1, 2}, 10.0), new MWFunctionSignature(1, false, name, 2, false));
		try {
			return ((MWNumericArray)out[0]).getDoubleData();
		} finally {
			MWArray.disposeArray(out);
		}
	}

	@Test
	public void deployedComponentRunsFunctionsForTheClient() throws Exception {
		int port = LoopbackRMI.freePort();
		Registry registry = LocateRegistry.createRegistry(port);
		DeployedMCRRemote server = new DeployedMCRRemote(
			MWMCR.newInstance(new MWComponentOptions(), MCRRemoteTest.class, "debug", "debug_id", new int[] {9, 7, 0}));
		try {
			registry.bind("deployed", UnicastRemoteObject.exportObject(server, 0));
			// The client is built from an RMI name giving the local registry port and the binding.
			MWMCR client = new MCRRemoteClientMWMCR("//localhost:" + port + "/deployed");
			assertArrayEquals(new double[] {11, 12}, plus(client, "plus"), 0);
			MWException e = assertThrows(MWException.class, () -> plus(client, "nosuch"));
			// the server's RemoteException arrives wrapped in a ServerException
			assertTrue(e.getMessage().startsWith("RMI Error: "));
			assertTrue(e.getMessage().contains("An error occurred while executing M code: Undefined function or variable 'nosuch'"));
			// A binding that does not exist fails in the constructor with a fixed message.
			e = assertThrows(MWException.class, () -> new MCRRemoteClientMWMCR("//localhost:" + port + "/nosuch"));
			assertEquals("Cannot locate MATLAB for debugging.", e.getMessage());
		} finally {
			// Unexported before disposal, so no call can reach the server while its runtime
			// instance is being disposed.
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(registry, true);
			server.dispose();
		}
	}

	@Test
	public void desktopRunsFunctionsOnItsThread() throws Exception {
		MatlabMCRRemote desktop = new MatlabMCRRemote();
		assertTrue(desktop.export("desktop"));
		String name = "//localhost:" + desktop.getRegistryPort() + "/desktop";
		// run blocks while serving the session, so it gets its own thread; an interrupt also ends
		// it.
		Thread session = new Thread(() -> {
			try {
				desktop.run();
			} catch (InterruptedException e) {
				// ends the session as dispose does
			}
		});
		session.start();
		try {
			MCRRemote peer = (MCRRemote)LocateRegistry.getRegistry("127.0.0.1", desktop.getRegistryPort()).lookup("desktop");
			assertArrayEquals(new double[] {11, 12}, plus(new MCRRemoteClientMWMCR(peer), "plus"), 0);
			// the call from the RMI thread was handed to the desktop, whose thread ran it
			java.lang.reflect.Field desktopThread = Class.forName("Matlab").getDeclaredField("sDesktopThread");
			// The field is private and static, so it is read by reflection; the test only needs it
			// to be non-null.
			desktopThread.setAccessible(true);
			assertNotNull(desktopThread.get(null));
			// dispose through the peer ends the desktop's session
			long deadline = System.currentTimeMillis() + 5000;
			// Waits up to 5 seconds for the session thread to block in run, so dispose arrives
			// while run is waiting rather than before it starts.
			while (Thread.State.WAITING != session.getState() && System.currentTimeMillis() < deadline) {
				Thread.sleep(10);
			}
			peer.dispose();
			session.join(5000);
			assertFalse(session.isAlive());
		} finally {
			// Interrupted as well, in case dispose did not end the session within the join.
			session.interrupt();
			assertTrue(desktop.unexport());
		}
		// Once the desktop is unexported its name no longer resolves, so no client can be built.
		assertThrows(MWException.class, () -> new MCRRemoteClientMWMCR(name));
	}
}
