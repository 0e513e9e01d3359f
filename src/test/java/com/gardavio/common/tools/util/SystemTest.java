/*
 * Tests process-level helpers: environment substitution, MAC-address ids, an HTTP POST round trip
 * and a lock shared between processes. The lock test relaunches this class as a child JVM through
 * main. The child takes the lock and prints a marker line, so the parent reads that line before it
 * tries the same lock. The HTTP test starts a loopback server on a free port and stops it in
 * finally, so a failed assertion does not leave the server listening.
 */
package com.gardavio.common.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * MySystem, UniqueNumber, RemoteHelper and SingleInstanceHelper.
 */
public class SystemTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Run as a child process: holds the lock named by args[0] until killed.
	 */
	public static void main(String[] args) throws Exception {
		// The parent waits for the line printed next, so printing only after this call returns
		// means the lock is already held when the parent goes on.
		SingleInstanceHelper.tryLocalLock(args[0]);
		System.out.println("locked");
		// The sleep is far longer than the test needs; the parent ends the child with destroy
		// instead of waiting for it.
		Thread.sleep(60000);
	}

	@Test
	public void environmentNamesAreReplaced() throws Exception {
		// Only names that resolve are substituted; an unknown name such as NO_SUCH_NAME_X is
		// expected to stay as written, delimiters included.
		assertEquals("home=" + System.getenv("HOME") + " ${NO_SUCH_NAME_X}", MySystem.replace("home=${HOME} ${NO_SUCH_NAME_X}", "${", "}"));
		assertEquals(System.getenv("HOME"), MySystem.getEnv().getProperty("HOME"));
	}

	@Test
	public void macAddressesAreTwelveHexDigits() throws Exception {
		List macs = UniqueNumber.getMacAddresses();
		for (Iterator it = macs.iterator(); it.hasNext();) {
			String mac = (String) it.next();
			assertTrue(mac, mac.matches("[0-9a-fA-F]{12}"));
		}
		String id = UniqueNumber.getUniqueId();
		// An empty id is accepted; otherwise the id must be one of the listed addresses and not
		// one byte pair repeated six times, such as all zeros.
		assertTrue(id, id.equals("") || macs.contains(id) && !id.matches("(..)\\1{5}"));
	}

	@Test
	public void requestIsPostedAndReplyReadBack() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// The reply echoes the method and the Content-type header ahead of the body, so the
			// assertion can check what sendRequest sent.
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-type") + "\n" + body).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream os = exchange.getResponseBody();
			os.write(reply);
			os.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/echo";
			// The server writes a newline after the header, but the expected text has none, so
			// sendRequest is expected to drop line breaks from the reply; the non-ASCII character
			// checks the charset in both directions.
			assertEquals("POST text/json{\"name\":\"é\"}", RemoteHelper.sendRequest(url, "{\"name\":\"é\"}", "UTF-8"));
		}
		finally {
			server.stop(0);
		}
	}

	@Test
	public void lockHeldByAnotherProcessIsRefused() throws Exception {
		String name = new File(tmp.getRoot(), "app").getPath();
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				SystemTest.class.getName(), name).redirectErrorStream(true).start();
		try {
			// Blocks until the child prints, so the lock is held before the parent tries it.
			assertEquals("locked", new BufferedReader(new InputStreamReader(child.getInputStream())).readLine());
			try {
				SingleInstanceHelper.tryLocalLock(name);
				fail();
			}
			catch (RuntimeException expected) {
			}
		}
		finally {
			// waitFor after destroy makes sure the child has exited before the final lock attempt.
			child.destroy();
			child.waitFor();
		}
		// Once the holder is gone, the same name must lock without an exception.
		SingleInstanceHelper.tryLocalLock(name);
	}
}
