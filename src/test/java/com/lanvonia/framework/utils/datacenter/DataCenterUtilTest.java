/*
 * Drives DataCenterUtil against a local TestServer playing the data center, with address and login
 * set through ApplicationProperties before each test. It checks the form query sends and how field
 * aliases rename result columns, that a failing status throws, and that downloadData answers a
 * Basic challenge, creates a report, downloads it and writes it as a GBK file in the temporary
 * directory.
 */
package com.lanvonia.framework.utils.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanvonia.framework.common.ApplicationProperties;
import com.lanvonia.framework.common.dao.PageBean;
import com.lanvonia.framework.http.TestServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class DataCenterUtilTest {

	private TestServer server;

	@Before
	public void start() throws IOException {
		server = new TestServer();
		Properties props = new Properties();
		props.setProperty("datacenter.url", server.url());
		props.setProperty("datacenter.username", "dc");
		props.setProperty("datacenter.password", "secret");
		// The properties are shared state, so a fresh set here replaces whatever another test
		// left.
		new ApplicationProperties().setProp(props);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Registers a handler that always answers the same status and JSON, whatever the request.
	 */
	private void answerJson(String path, final int status, final String json) {
		server.answer(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				TestServer.send(exchange, status, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
			}
		});
	}

	@Test
	public void querySendsTheFormAndAppliesAliases() throws Exception {
		// answers one row holding the asked fields, each valued with its own name
		server.answer("/lucene/query.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String row = "";
				// Reads fl, the comma list of requested fields, so the reply shows which names
				// were sent.
				for (String field : server.last().form.get("fl").split(",")) {
					// Builds e.g. "keyword":"keyword值","clicks":"clicks值".
					row += (row.length() > 0 ? "," : "") + "\"" + field + "\":\"" + field + "值\"";
				}
				TestServer.send(exchange, 200, "application/json; charset=UTF-8",
						("{\"total\":7,\"data\":[{" + row + "}]}").getBytes("UTF-8"));
			}
		});
		PageBean<Map<String, String>> page = new PageBean<Map<String, String>>();
		page.setCurrentPage(2);
		page.setLength(3);

		// "keyword kw, clicks" asks for keyword under the alias kw and clicks under its own name.
		DcQueryResult result = DataCenterUtil.query("t1", "keyword", "status:41", "clicks desc", "keyword kw, clicks", page);

		Map<String, String> form = server.last().form;
		assertEquals("t1", form.get("tenantId"));
		assertEquals("keyword", form.get("indexType"));
		assertEquals("status:41", form.get("q"));
		assertEquals("clicks desc", form.get("sort"));
		// Aliases and spaces are stripped before sending: fl lists only the real field names.
		assertEquals("keyword,clicks", form.get("fl"));
		// Flags sent with every query; this overload sends isSupportSecondRegion as false.
		assertEquals("true", form.get("zeroInsteadOfNull"));
		assertEquals("false", form.get("isSupportSecondRegion"));
		// The page's number and size go out as curPage and pageSize.
		assertEquals("2", form.get("curPage"));
		assertEquals("3", form.get("pageSize"));
		assertEquals(7, result.getTotal());
		Map<String, String> row = result.getData().get(0);
		assertEquals("keyword值", row.get("kw"));
		// The alias replaces the key rather than adding one, so keyword is gone from the row.
		assertFalse(row.containsKey("keyword"));
		assertEquals("clicks值", row.get("clicks"));

		// the overload that takes the server's address; the alias "q" occurs inside "quality"
		result = DataCenterUtil.query(server.url(), "t2", "keyword", "", "", "keyword, quality q, bid", null, true);
		assertEquals("/lucene/query.json", server.last().path);
		assertEquals("true", server.last().form.get("isSupportSecondRegion"));
		assertEquals("keyword,quality,bid", server.last().form.get("fl"));
		// Only quality is renamed to q; the TreeMap sorts the keys so the comparison does not
		// depend on the row's own order.
		assertEquals("{bid=bid值, keyword=keyword值, q=quality值}", new java.util.TreeMap<String, String>(result.getData().get(0)).toString());
	}

	@Test
	public void queryRefusesNon200Status() {
		answerJson("/lucene/query.json", 404, "{}");
		try {
			DataCenterUtil.query("t1", "nothing", "", "", "", null);
			fail("a 404 should throw");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("status 404"));
		}
		// With a null page no curPage field is sent at all.
		assertNull(server.last().form.get("curPage"));
	}

	@Test
	public void downloadDataAuthenticatesAndWritesGbkFile() throws Exception {
		// Answers 401 with a Basic challenge until a request carries Authorization, then returns a
		// file path made from the tenant.
		server.answer("/datamining/createReport.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				if (server.last().headers.get("Authorization") == null) {
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"datacenter\"");
					TestServer.send(exchange, 401, "text/plain", new byte[0]);
				} else {
					String json = "{\"filePath\":\"r_" + server.last().form.get("tenantId") + ".csv\"}";
					TestServer.send(exchange, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
				}
			}
		});
		server.answer("/datamining/downloadReport.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Echoes filePath into the CSV, showing that the path from the first reply reaches
				// the download request.
				String csv = "keyword,clicks\n搜索," + server.last().form.get("filePath") + "\n";
				// GBK bytes with LF line ends, which the written file must reproduce with other
				// line ends.
				TestServer.send(exchange, 200, "text/csv; charset=GBK", csv.getBytes("GBK"));
			}
		});

		String path = DataCenterUtil.downloadData("t1", "2026-11-01", "2026-11-30", "1", "clicks", "keyword", "status:41");

		// Three requests: the create without credentials, its retry with them, then the download.
		assertEquals(3, server.requests.size());
		assertNull(server.requests.get(0).headers.get("Authorization"));
		TestServer.Request create = server.requests.get(1);
		// The credentials are username:password from the properties, in standard base64.
		assertEquals("Basic " + java.util.Base64.getEncoder().encodeToString("dc:secret".getBytes("UTF-8")), create.headers.get("Authorization").get(0));
		// The form is a TreeMap, so its toString lists fields sorted; orderby repeats groupField
		// and searchEngine is fixed to all.
		assertEquals("{endDate=2026-11-30, groupField=keyword, orderby=keyword, roiType=1, searchEngine=all, selectField=clicks, "
				+ "startDate=2026-11-01, tenantId=t1, whereFormula=status:41}", create.form.toString());
		File file = new File(path);
		// The file lands in java.io.tmpdir, named datacenter_ followed by digits.
		assertEquals(new File(System.getProperty("java.io.tmpdir")), file.getParentFile());
		assertTrue(file.getName().matches("datacenter_\\d+\\.csv"));
		// Lines are rewritten with CRLF ends while the text stays GBK.
		assertEquals("keyword,clicks\r\n搜索,r_t1.csv\r\n", new String(Files.readAllBytes(file.toPath()), "GBK"));
		// downloadData leaves the file in place, so the test removes it.
		file.delete();
	}
}
