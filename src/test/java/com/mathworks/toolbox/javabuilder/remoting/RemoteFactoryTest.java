/*
 * Runs components over RMI. BasicRemoteFactory is given the component class Adder, the remote
 * interface AdderRemote and a flag for marshalling outputs, and its stub is bound in a fresh
 * registry on a free loopback port. The client looks up the stub, asks for an instance by
 * constructor argument and calls it through AdderRemote. With marshalling on, outputs arrive as
 * plain Java arrays and the extern struct and cell types; with it off, they arrive as
 * MWNumericArray. The After method shuts the factory down and unexports the registry, so each test
 * starts its own.
 */
package com.mathworks.toolbox.javabuilder.remoting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWJavaObjectRef;
import com.mathworks.toolbox.javabuilder.MWLogicalArray;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.pooling.Poolable;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of components created and called over RMI on the loopback address.
 */
public class RemoteFactoryTest {
	/**
	 * The remote interface of the component, as a client sees it.
	 */
	public interface AdderRemote extends Poolable {
		/**
		 * Matches Adder's methods by name and parameters, but declares RemoteException where Adder
		 * declares MWException; alive comes from Poolable.
		 */
		Object[] plus(int nargout, Object... rhs) throws RemoteException;
		Object[] pack(Object ref) throws RemoteException;
		void dispose() throws RemoteException;
	}

	/**
	 * A component: plus runs in its runtime instance, pack returns one output of each kind.
	 */
	public static class Adder implements Disposable {
		private final MWMCR fMCR;

		public Adder(String name) throws MWException {
			// The name is the argument the client passes to newInstance, so newInstance("adder")
			// builds an instance named adder.
			fMCR = MWMCR.newInstance(new MWComponentOptions(), Adder.class, name, name + "_id", new int[] {9, 7, 0});
		}

		public Object[] plus(int nargout, Object... rhs) throws MWException {
			Object[] lhs = new Object[nargout];
			// Inputs go to invoke as given, without getRhsCompat; a double array and a double are
			// both accepted, giving [1 2] + 10 = [11 12] in the tests.
			fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), new MWFunctionSignature(1, false, "plus", 2, false));
			return lhs;
		}

		public Object[] pack(Object ref) throws MWException {
			// [1 2] + 10 gives the [11 12] that the client later finds both in the struct's sum
			// field and in the cell's second element.
			MWNumericArray sum = (MWNumericArray)plus(1, new double[] {1, 2}, 10.0)[0];
			MWStructArray s = new MWStructArray(1, 1, new String[] {"sum", "ok"});
			s.set("sum", 1, sum);
			s.set("ok", 1, new MWLogicalArray(true));
			// A 1-by-2 cell holding the char array "ab" and the same sum; indices are 1-based.
			MWCellArray c = new MWCellArray(new int[] {1, 2});
			c.set(1, new MWCharArray("ab"));
			c.set(2, sum);
			// The last output wraps the caller's own object; with marshalling on, the client gets
			// back a value equal to the list it passed.
			return new Object[] {s, c, new MWJavaObjectRef(ref)};
		}

		public void dispose() {
			fMCR.dispose();
		}
	}

	private int fPort;
	private Registry fRegistry;
	private BasicRemoteFactory fFactory;

	@BeforeClass
	public static void useLoopback() throws Exception {
		LoopbackRMI.use();
	}

	@After
	public void unexport() throws Exception {
		if (null != fFactory) {
			// The factory is shut down first, then the registry is unexported with force, so calls
			// still in progress do not keep it exported.
			fFactory.shutdownNow();
		}
		if (null != fRegistry) {
			UnicastRemoteObject.unexportObject(fRegistry, true);
		}
	}

	private RemoteFactory serve(boolean marshalOutputs) throws Exception {
		fFactory = new BasicRemoteFactory(Adder.class, AdderRemote.class, marshalOutputs);
		// A free port is found for each test instead of the default registry port, so tests do not
		// clash with a registry already running there.
		fRegistry = LocateRegistry.createRegistry(fPort = LoopbackRMI.freePort());
		fRegistry.bind("adder", fFactory.getStub());
		return (RemoteFactory)LocateRegistry.getRegistry("127.0.0.1", fPort).lookup("adder");
	}

	@Test
	public void marshalledOutputsArriveAsPlainJava() throws Exception {
		AdderRemote adder = (AdderRemote)serve(true).newInstance("adder");
		assertTrue(adder.alive());
		assertArrayEquals(new double[][] {{11, 12}}, (double[][])adder.plus(1, new double[] {1, 2}, 10.0)[0]);

		Object[] packed = adder.pack(Arrays.asList("x", "y"));
		com.mathworks.extern.java.MWStructArray s = (com.mathworks.extern.java.MWStructArray)packed[0];
		assertArrayEquals(new String[] {"sum", "ok"}, s.fieldNames());
		assertArrayEquals(new double[][] {{11, 12}}, (double[][])s.get("sum", 1));
		assertArrayEquals(new boolean[][] {{true}}, (boolean[][])s.get("ok", 1));
		com.mathworks.extern.java.MWCellArray c = (com.mathworks.extern.java.MWCellArray)packed[1];
		assertArrayEquals(new int[] {1, 2}, c.getDimensions());
		assertArrayEquals(new char[][] {{'a', 'b'}}, (char[][])c.get(1));
		assertArrayEquals(new double[][] {{11, 12}}, (double[][])c.get(2));
		assertEquals(Arrays.asList("x", "y"), packed[2]);

		adder.dispose();
		// After dispose the remote object is no longer exported, so the next call fails with
		// NoSuchObjectException.
		assertThrows(NoSuchObjectException.class, () -> adder.alive());
	}

	@Test
	public void unmarshalledOutputsArriveAsArrays() throws Exception {
		RemoteFactory factory = serve(false);
		// Adder has only a constructor taking a name, so newInstance with no argument fails and
		// arrives as a RemoteException.
		assertThrows(RemoteException.class, () -> factory.newInstance());
		AdderRemote adder = (AdderRemote)factory.newInstance("adder");
		MWNumericArray sum = (MWNumericArray)adder.plus(1, new double[] {1, 2}, 10.0)[0];
		assertArrayEquals(new int[] {1, 2}, sum.getDimensions());
		assertArrayEquals(new double[] {11, 12}, sum.getDoubleData(), 0);
		// Without marshalling, the output is an MWNumericArray on the client and is disposed
		// there.
		sum.dispose();
		// The component's MWException is not declared by the remote method: it arrives in a RemoteException.
		RemoteException e = assertThrows(RemoteException.class, () -> adder.plus(1, new double[] {1, 2, 3}, new double[] {1, 2}));
		assertTrue(e.getMessage().contains("Matrix dimensions must agree."));
		adder.dispose();
	}
}
