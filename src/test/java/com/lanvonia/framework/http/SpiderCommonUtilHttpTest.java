/*
 * Runs SpiderCommonUtil's fetch methods against a local TestServer: an echo path answers with the
 * method and the form fields it received, another serves GBK bytes whose charset appears only in a
 * meta tag, and a third answers 500. A fresh server is started before and stopped after each test,
 * so recorded requests never carry over between tests.
 */
package com.lanvonia.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

@SuppressWarnings("deprecation")
public class SpiderCommonUtilHttpTest {

	private TestServer server;

	@Before
	public void start() throws IOException {
		server = new TestServer();
		// answers with what it was sent
		server.answer("/echo", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// last() returns this request because TestServer records it before calling the
				// handler.
				TestServer.Request request = server.last();
				String text = request.method + " " + request.form + " 中文";
				TestServer.send(exchange, 200, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
			}
		});
		// a page whose charset stands only in its meta tag
		server.answer("/gbk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String page = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n<p>搜索引擎</p>";
				// The Content-Type header names no charset, so correct decoding depends on the
				// meta tag.
				TestServer.send(exchange, 200, "text/html", page.getBytes("GBK"));
			}
		});
		server.answer("/fail", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				TestServer.send(exchange, 500, "text/plain", "down".getBytes("UTF-8"));
			}
		});
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void getHTMLThroughSharedClient() throws Exception {
		// Every expected text ends in \r\n, so getHTML appends a CRLF after each line it reads;
		// with no query the form prints as {}.
		assertEquals("GET {k=v} 中文\r\n", SpiderCommonUtil.getHTML(server.url() + "/echo?k=v", "UTF-8"));
		assertEquals("GET {} 中文\r\n", SpiderCommonUtil.getHTML(server.url() + "/echo", "UTF-8"));
	}

	@Test
	public void getHTMLRefusesNon200Status() throws Exception {
		try {
			SpiderCommonUtil.getHTML(server.url() + "/fail", "UTF-8");
			fail("a 500 should throw");
		} catch (RuntimeException e) {
			// A non-200 status becomes a RuntimeException naming the status instead of returning
			// the error body.
			assertTrue(e.getMessage(), e.getMessage().contains("status 500"));
		}
	}

	@Test
	public void charsetFromMetaWhenHeaderHasNone() throws Exception {
		String html = SpiderCommonUtil.getHTML(server.url() + "/gbk");
		assertTrue(html, html.contains("<p>搜索引擎</p>"));
		// gb2312 in the meta tag is reported as gbk.
		assertEquals("gbk", SpiderCommonUtil.getCharset(server.url() + "/gbk"));
	}

	@Test
	public void getAndPostThroughURLConnection() throws Exception {
		// %E4%B8%AD is the UTF-8 percent-encoding of 中, which the server decodes into the field b.
		String url = server.url() + "/echo?a=1&b=%E4%B8%AD";
		assertEquals("GET {a=1, b=中} 中文\r\n", SpiderCommonUtil.getHTML(url, "UTF-8", "GET"));
		// The JDK server normalises header names to a leading capital with the rest lower case,
		// hence User-agent.
		assertTrue(server.last().headers.get("User-agent").get(0).startsWith("Mozilla/5.0"));

		// getHTMLPost sends the query as a form-encoded POST body, as the recorded body and
		// Content-type show.
		assertEquals("POST {a=1, b=中} 中文\r\n", SpiderCommonUtil.getHTMLPost(url, "UTF-8"));
		assertEquals("a=1&b=%E4%B8%AD", server.last().body);
		assertEquals("application/x-www-form-urlencoded", server.last().headers.get("Content-type").get(0));

		// The overloads with two extra integers give the same results: with a method argument it
		// issues that method, without one it posts.
		assertEquals("GET {a=1, b=中} 中文\r\n", SpiderCommonUtil.getHTML(url, "UTF-8", "GET", 5, 5));
		assertEquals("POST {a=1, b=中} 中文\r\n", SpiderCommonUtil.getHTML(url, "UTF-8", 5, 5));
	}
}
