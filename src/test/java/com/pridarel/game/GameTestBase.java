package com.pridarel.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared by the tests: launches PridaRel, collects the game core's "gamecore:" lines, serves
 * answers on 127.0.0.1 and waits for work that ends on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream console;
	protected HttpServer server;
	/** Bodies the server was sent, in order. */
	protected final StringBuffer requests = new StringBuffer();

	@Before
	public void catchPrinted() {
		console = System.out;
		// Everything printed, including the game core's "gamecore:" lines, goes into this buffer
		// for gamecore().
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void release() {
		System.setOut(console);
		if (server != null) {
			server.stop(0);
		}
	}

	protected PridaRel launch() {
		return Robolectric.buildActivity(PridaRel.class).create().start().resume().visible().get();
	}

	/** What the game core printed so far. */
	protected String gamecore() {
		return printed.toString();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and idles the main looper each time, so callbacks posted by other
		// threads can run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so a result that arrives in the last
			// poll still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Serves body (status 200) for every path on 127.0.0.1; returns the base URL. */
	protected String serve(final String contentType, final byte[] body) throws IOException {
		// Port 0 lets the system pick a free port, and the port actually chosen is read back for
		// the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// The whole request body is read before answering, so it can be logged.
				while ((n = exchange.getRequestBody().read(buf)) != -1) {
					in.write(buf, 0, n);
				}
				String cookie = exchange.getRequestHeaders().getFirst("Cookie");
				// StringBuffer is used because the server thread appends while the test thread
				// reads. A missing cookie is logged as "null".
				requests.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI())
						.append(" cookie=").append(cookie).append('\n').append(in.toString("UTF-8")).append('\n');
				exchange.getResponseHeaders().set("Content-Type", contentType);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	protected String serve(String json) throws IOException {
		return serve("application/json", json.getBytes("UTF-8"));
	}
}
