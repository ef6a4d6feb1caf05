/*
 * Checks WordlibUtil.expandWithSeedword against a local TestServer reached through the wordlib_url
 * property: the seeds go out as one comma list in the keywords field, the reply's body field holds
 * the word list as a JSON string inside JSON, and a failing status or unreadable reply gives an
 * empty list.
 */
package com.lanvonia.framework.utils.wordlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanvonia.framework.common.ApplicationProperties;
import com.lanvonia.framework.http.TestServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class WordlibUtilTest {

	private TestServer server;

	@Before
	public void start() throws IOException {
		server = new TestServer();
		Properties props = new Properties();
		props.setProperty("wordlib_url", server.url());
		// Set per test because the properties are shared state.
		new ApplicationProperties().setProp(props);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void expandWithSeedwordReadsTheWrappedList() throws Exception {
		// answers each seed with a word made from it
		server.answer("/queryDoc", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String list = "";
				// One request carries all seeds, joined by commas.
				for (String seed : server.last().form.get("keywords").split(",")) {
					// The escaped quotes put the list inside the body field as a JSON string, so
					// it must be parsed as JSON a second time.
					list += (list.length() > 0 ? "," : "") + "{\\\"keyword\\\":\\\"" + seed + "词\\\"}";
				}
				TestServer.send(exchange, 200, "application/json; charset=UTF-8", ("{\"body\":\"[" + list + "]\"}").getBytes("UTF-8"));
			}
		});

		List<WordDoc> docs = WordlibUtil.expandWithSeedword(new String[] { "搜索", "sem" });

		assertEquals(2, docs.size());
		// Words come back in the order of the seeds.
		assertEquals("搜索词", docs.get(0).getKeyword());
		assertEquals("sem词", docs.get(1).getKeyword());
	}

	@Test
	public void expandWithSeedwordGivesEmptyListWhenServerFails() throws Exception {
		// a 500 for the seed "down", else a body that is no JSON
		server.answer("/queryDoc", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				int status = "down".equals(server.last().form.get("keywords")) ? 500 : 200;
				TestServer.send(exchange, status, "text/plain", "<html>".getBytes("UTF-8"));
			}
		});
		// Both a failing status and an unreadable body give an empty list instead of an exception.
		assertTrue(WordlibUtil.expandWithSeedword(new String[] { "down" }).isEmpty());
		assertTrue(WordlibUtil.expandWithSeedword(new String[] { "sem" }).isEmpty());
	}
}
