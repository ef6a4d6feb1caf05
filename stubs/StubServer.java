/*
 * Stand-in for the three outside servers the library calls: the data center (DataCenterUtil),
 * the word library (WordlibUtil) and the local-search rank servlet (Spider, SpiderCommonUtilTest).
 * It is not those servers: a small JDK-only program that computes its answers from the request
 * and the files in stubs/data/.
 *
 * Start it from the project folder:
 *     java -Dusername=dc -Dpassword=secret stubs/StubServer.java [port]     (port 8080 by default)
 *
 * GET  /d-localsearch/getRankServlet?keyword=K   1-based line of K in words.txt, 0 when absent
 * GET  /queryDoc?keywords=a,b                    {"body": "[{\"keyword\": w}, ...]"}, words holding a seed
 * POST /lucene/query.json                        rows of data/<indexType>.csv: {"total": n, "data": [...]}
 * POST /datamining/createReport.json             Basic auth; sums report.csv by group into a GBK CSV
 * GET  /datamining/downloadReport.json?filePath=F   that CSV
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset GBK = Charset.forName("GBK");

	private final File dataDir = new File("stubs/data");
	private final File reportDir;

	public StubServer() throws IOException {
		reportDir = Files.createTempDirectory("stub-reports").toFile();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		// a large backlog and a pool, for the 999 simultaneous requests of SpiderCommonUtilTest
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
		server.createContext("/", new StubServer());
		server.setExecutor(Executors.newFixedThreadPool(64));
		server.start();
		System.out.println("stub server on http://localhost:" + port + "/");
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), UTF8)));
			}
			if ("/d-localsearch/getRankServlet".equals(path)) {
				int rank = lines("words.txt").indexOf(params.get("keyword")) + 1;
				send(exchange, 200, "text/plain; charset=UTF-8", String.valueOf(rank).getBytes(UTF8));
			} else if ("/queryDoc".equals(path)) {
				queryDoc(exchange, params);
			} else if ("/lucene/query.json".equals(path)) {
				query(exchange, params);
			} else if ("/datamining/createReport.json".equals(path)) {
				createReport(exchange, params);
			} else if ("/datamining/downloadReport.json".equals(path)) {
				File report = new File(reportDir, new File(String.valueOf(params.get("filePath"))).getName());
				if (report.isFile()) {
					send(exchange, 200, "text/csv; charset=GBK", Files.readAllBytes(report.toPath()));
				} else {
					send(exchange, 404, "text/plain", "no such report".getBytes(UTF8));
				}
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(UTF8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		}
	}

	private void queryDoc(HttpExchange exchange, Map<String, String> params) throws IOException {
		String[] seeds = params.get("keywords") == null ? new String[0] : params.get("keywords").split(",");
		StringBuilder list = new StringBuilder("[");
		for (String word : lines("words.txt")) {
			for (String seed : seeds) {
				if (seed.length() > 0 && word.contains(seed)) {
					list.append(list.length() > 1 ? ", " : "").append("{\"keyword\": ").append(quote(word)).append("}");
					break;
				}
			}
		}
		sendJson(exchange, 200, "{\"body\": " + quote(list.append("]").toString()) + "}");
	}

	private void query(HttpExchange exchange, Map<String, String> params) throws IOException {
		File csv = new File(dataDir, params.get("indexType") + ".csv");
		if (!csv.isFile()) {
			send(exchange, 404, "text/plain", ("unknown indexType " + params.get("indexType")).getBytes(UTF8));
			return;
		}
		List<Map<String, String>> rows = select(readCsv(csv), params.get("tenantId"), params.get("q"));
		sort(rows, params.get("sort"));
		int from = 0;
		int to = rows.size();
		if (notBlank(params.get("curPage")) && notBlank(params.get("pageSize"))) {
			int pageSize = Integer.parseInt(params.get("pageSize"));
			from = Math.min(to, (Integer.parseInt(params.get("curPage")) - 1) * pageSize);
			to = Math.min(to, from + pageSize);
		}
		StringBuilder json = new StringBuilder("{\"total\": " + rows.size() + ", \"data\": [");
		for (int i = from; i < to; i++) {
			Map<String, String> row = rows.get(i);
			List<String> fields = notBlank(params.get("fl")) ? split(params.get("fl")) : new ArrayList<String>(row.keySet());
			json.append(i > from ? ", " : "").append("{");
			int written = 0;
			for (String field : fields) {
				String value = row.containsKey(field) ? row.get(field) : "true".equals(params.get("zeroInsteadOfNull")) ? "0" : null;
				if (value != null) {
					json.append(written++ > 0 ? ", " : "").append(quote(field)).append(": ").append(quote(value));
				}
			}
			json.append("}");
		}
		sendJson(exchange, 200, json.append("]}").toString());
	}

	private void createReport(HttpExchange exchange, Map<String, String> params) throws IOException {
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				(System.getProperty("username") + ":" + System.getProperty("password")).getBytes(UTF8));
		if (System.getProperty("username") == null || !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"datacenter\"");
			send(exchange, 401, "text/plain", "unauthorized".getBytes(UTF8));
			return;
		}
		String groupField = params.get("groupField");
		List<String> sums = split(params.get("selectField"));
		Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();
		for (Map<String, String> row : select(readCsv(new File(dataDir, "report.csv")), params.get("tenantId"), params.get("whereFormula"))) {
			String date = row.get("date");
			if (date.compareTo(params.get("startDate")) < 0 || date.compareTo(params.get("endDate")) > 0) {
				continue;
			}
			Map<String, String> group = groups.get(row.get(groupField));
			if (group == null) {
				group = new LinkedHashMap<String, String>();
				group.put(groupField, row.get(groupField));
				for (String field : sums) {
					group.put(field, "0");
				}
				groups.put(row.get(groupField), group);
			}
			for (String field : sums) {
				group.put(field, new BigDecimal(group.get(field)).add(new BigDecimal(row.get(field))).toPlainString());
			}
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(groups.values());
		sort(rows, params.get("orderby"));
		StringBuilder csv = new StringBuilder(groupField);
		for (String field : sums) {
			csv.append(",").append(field);
		}
		for (Map<String, String> row : rows) {
			csv.append("\r\n").append(join(row.values()));
		}
		File report = File.createTempFile("report_", ".csv", reportDir);
		Files.write(report.toPath(), csv.append("\r\n").toString().getBytes(GBK));
		sendJson(exchange, 200, "{\"filePath\": " + quote(report.getName()) + "}");
	}

	/**
	 * The tenant's rows that match every "field:value" term of q joined by " AND "; a blank q keeps all.
	 */
	private List<Map<String, String>> select(List<Map<String, String>> rows, String tenantId, String q) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			boolean keep = String.valueOf(tenantId).equals(row.get("tenantId"));
			if (keep && notBlank(q)) {
				for (String term : q.trim().split("\\s+AND\\s+")) {
					String[] pair = term.split(":", 2);
					keep = keep && pair.length == 2 && pair[1].trim().equals(row.get(pair[0].trim()));
				}
			}
			if (keep) {
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * Sorts by the column named in sort, numbers by value, " desc" for descending.
	 */
	private void sort(List<Map<String, String>> rows, String sort) {
		if (!notBlank(sort)) {
			return;
		}
		String[] parts = sort.trim().split("\\s+");
		final String field = parts[0];
		final int order = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? -1 : 1;
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				String x = String.valueOf(a.get(field));
				String y = String.valueOf(b.get(field));
				try {
					return order * new BigDecimal(x).compareTo(new BigDecimal(y));
				} catch (NumberFormatException e) {
					return order * x.compareTo(y);
				}
			}
		});
	}

	private List<Map<String, String>> readCsv(File file) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath(), UTF8);
		String[] columns = lines.get(0).split(",");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().length() > 0) {
				String[] values = line.split(",", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], i < values.length ? values[i] : "");
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private List<String> lines(String name) throws IOException {
		return Files.readAllLines(new File(dataDir, name).toPath(), UTF8);
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (form != null) {
			for (String pair : form.split("&")) {
				if (pair.length() > 0) {
					String[] nameValue = pair.split("=", 2);
					params.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
				}
			}
		}
		return params;
	}

	private static List<String> split(String fields) {
		List<String> result = new ArrayList<String>();
		for (String field : String.valueOf(fields).split(",")) {
			if (field.trim().length() > 0) {
				result.add(field.trim());
			}
		}
		return result;
	}

	private static String join(Iterable<String> values) {
		StringBuilder buf = new StringBuilder();
		for (String value : values) {
			buf.append(buf.length() > 0 ? "," : "").append(value);
		}
		return buf.toString();
	}

	private static boolean notBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	private static String quote(String s) {
		StringBuilder buf = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				buf.append('\\').append(c);
			} else if (c < 0x20) {
				buf.append(String.format("\\u%04x", (int) c));
			} else {
				buf.append(c);
			}
		}
		return buf.append('"').toString();
	}

	private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json; charset=UTF-8", json.getBytes(UTF8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
