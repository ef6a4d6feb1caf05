/*
 * Wraps the JDK's HttpServer on the loopback address with a port the system picks. Each path
 * registered through answer first records the request, parsing query and body into one form map,
 * and only then runs the test's handler, so handlers and assertions can read it through last() or
 * requests. send writes a complete response in one call.
 */
package com.lanvonia.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP server on this machine for the tests: each test answers from handlers of its
 * own, and reads what the library sent from requests.
 */
public class TestServer {

	/**
	 * One entry a request: method, path, the form fields of its query and body, and headers.
	 */
	public static class Request {
		public String method;
		public String path;
		public String body;
		/**
		 * TreeMap keeps fields sorted by name, so toString is stable, e.g. {a=1, b=中}; a body
		 * field overwrites a query field of the same name because the body is parsed second.
		 */
		public Map<String, String> form = new TreeMap<String, String>();
		public Map<String, List<String>> headers;
	}

	/**
	 * Every recorded request in arrival order; additions lock on the list itself.
	 */
	public final List<Request> requests = new ArrayList<Request>();

	private final HttpServer server;

	public TestServer() throws IOException {
		// Port 0 lets the system choose a free port, read back in url(); a backlog of 0 takes the
		// system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		// Delay 0 stops at once without waiting for open exchanges to finish.
		server.stop(0);
	}

	/**
	 * Records each request to path, then hands it to the handler.
	 */
	public void answer(String path, final HttpHandler handler) {
		// createContext matches by path prefix, so paths below this one also reach the handler;
		// registering the same path twice throws.
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Request request = new Request();
				request.method = exchange.getRequestMethod();
				request.path = exchange.getRequestURI().getPath();
				request.headers = exchange.getRequestHeaders();
				// The body is read fully before the handler runs, so the handler cannot read it
				// from the exchange again.
				request.body = read(exchange.getRequestBody());
				parse(exchange.getRequestURI().getRawQuery(), request.form);
				parse(request.body, request.form);
				synchronized (requests) {
					requests.add(request);
				}
				// Recording comes first, which is why a handler can call last() for its own
				// request.
				handler.handle(exchange);
			}
		});
	}

	public Request last() {
		// Throws IndexOutOfBoundsException when no request has arrived yet.
		return requests.get(requests.size() - 1);
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// The length is announced before the bytes, so body must be complete; a length of 0, as an
		// empty array gives, makes the JDK server use chunked encoding.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		// Closing the response stream completes the exchange.
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads while read returns bytes and stops at -1 at end of stream.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		// Decoded as UTF-8 whatever charset the request names.
		return bytes.toString("UTF-8");
	}

	private static void parse(String form, Map<String, String> into) throws IOException {
		if (form != null && form.length() > 0) {
			for (String pair : form.split("&")) {
				// Limit 2 keeps any later = in the value; a pair without = maps to an empty value,
				// e.g. "a" gives a="".
				String[] nameValue = pair.split("=", 2);
				// URLDecoder also turns + into a space.
				into.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
	}
}
