/*
 * Talks to a data-center HTTP service whose base URL comes from the datacenter.url property. The
 * query overloads all lead into one protected query, which posts form fields, strips aliases from
 * the select list before sending, parses the JSON reply into DcQueryResult and renames row keys
 * back to the requested aliases. downloadData posts a report request with basic credentials, reads
 * a file path from the JSON reply and fetches that report into a local CSV file through
 * downloadFile. The remaining static methods translate code strings into labels.
 */
package com.lanvonia.framework.utils.datacenter;

import com.lanvonia.framework.common.ApplicationProperties;
import com.lanvonia.framework.common.dao.PageBean;
import com.lanvonia.framework.http.HttpClientManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 访问数据中心工具类，统一访问接口
 */
public class DataCenterUtil {

    static Logger log = Logger.getLogger(DataCenterUtil.class);

    /**
     * Takes the service base URL from the caller instead of the properties; zeroInsteadOfNull is
     * always sent as true.
     */
    public static DcQueryResult query(String dcUrl, String tenantId, String indexType, String whereField, String sortField, String selectField, PageBean<Map<String, String>> page, boolean isSupportSecondRegion) {
        return query(dcUrl + "/lucene/query.json", tenantId, indexType, whereField, sortField, selectField, page, true, isSupportSecondRegion);
    }

    /**
     * Uses the configured base URL and sends isSupportSecondRegion as false.
     */
    public static DcQueryResult query(String tenantId, String indexType, String whereField, String sortField, String selectField, PageBean<Map<String, String>> page) {
        String dcUrl = ApplicationProperties.getProproperty("datacenter.url") + "/lucene/query.json";
        return query(dcUrl, tenantId, indexType, whereField, sortField, selectField, page, true, false);
    }

    public static DcQueryResult query(String tenantId, String indexType, String whereField, String sortField, String selectField, PageBean<Map<String, String>> page, boolean isSupportSecondRegion) {
        String dcUrl = ApplicationProperties.getProproperty("datacenter.url") + "/lucene/query.json";
        return query(dcUrl, tenantId, indexType, whereField, sortField, selectField, page, true, isSupportSecondRegion);
    }

    /**
     * Builds a form-encoded POST, times and logs the call, and returns the parsed reply. Any
     * failure, including a non-200 status or a missing body, is logged and rethrown as a
     * RuntimeException whose message starts with the original exception's class name.
     */
    protected static DcQueryResult query(String dcUrl,
                                       String tenantId,
                                       String indexType,
                                       String whereField,
                                       String sortField,
                                       String selectField,
                                       PageBean<Map<String, String>> page,
                                       boolean zeroInsteadOfNull,
                                       boolean isSupportSecondRegion) {
        DcQueryResult result = null;
        HttpClient client = HttpClientManager.getInstance();
        HttpPost post = new HttpPost(dcUrl);

        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("tenantId", tenantId));
            nvps.add(new BasicNameValuePair("indexType", indexType));
            nvps.add(new BasicNameValuePair("q", whereField));
            nvps.add(new BasicNameValuePair("sort", sortField));
            nvps.add(new BasicNameValuePair("zeroInsteadOfNull", zeroInsteadOfNull ? "true" : "false"));
            nvps.add(new BasicNameValuePair("isSupportSecondRegion", isSupportSecondRegion ? "true" : "false"));

            Map<String, String> aliasMap = new HashMap<String, String>();

            // A non-blank select list is rewritten so the server sees only plain field names,
            // while aliasMap remembers which keys to rename in the reply; a blank or null list is
            // sent unchanged.
            if (StringUtils.isNotBlank(selectField)) {
                String fileds = analyzeSelectedFileds(selectField, aliasMap);
                nvps.add(new BasicNameValuePair("fl", fileds));
            } else {
                nvps.add(new BasicNameValuePair("fl", selectField));
            }

            // With a null page the server receives no paging fields.
            if (page != null){
                nvps.add(new BasicNameValuePair("curPage", page.getCurrentPage()+""));
                nvps.add(new BasicNameValuePair("pageSize", page.getLength()+""));
            }

            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

            long t1 = System.currentTimeMillis();
            HttpResponse response = client.execute(post);
            // The log line is abbreviated to 255 characters, so long queries end in an ellipsis.
            String info = "exec post for query cost " + (System.currentTimeMillis() - t1) + " ms. tenantId=" + tenantId + " indexType=" + indexType + " query=" + whereField;
            log.info(StringUtils.abbreviate(info, 255));
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            // Status is checked before the body, so an error page is never handed to the JSON
            // parser.
            if (statusCode != 200) {
                throw new Exception("error: httpResponse status " + statusCode + " for tenant: " + tenantId);
            }

            if (entity == null) {
                throw new Exception("error:no content for query on tenantId: " + tenantId);
            }
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(entity.getContent(), "utf-8"));

                StringBuffer html = new StringBuffer();
                String tempbf;
                while ((tempbf = br.readLine()) != null) {
                    // Line breaks are rejoined as CRLF; JSON treats them as whitespace, so parsing
                    // is unaffected.
                    html.append(tempbf + "\r\n");
                }
                result = new ObjectMapper().readValue(html.toString(), DcQueryResult.class);
                // Rows come back keyed by the plain field names sent in fl; this maps them back to
                // the aliases the caller asked for.
                resolveAlias(result.getData(), aliasMap);
            } finally {
                if (br != null) {
                    br.close();
                }
            }
        } catch (Exception e) {
            log.error("Exception happen during query on tenantId: " + tenantId, e);
            throw new RuntimeException(e.getClass().getName() + ":" + e.getMessage(), e);
        } finally {
            post.releaseConnection();
        }

        return result;
    }

    /**
     * Turns a select list such as "a x, b" into the plain list "a,b" and records a→x in aliasMap.
     * A field counts as aliased when whitespace and another word follow it before the next comma.
     * Alias parsing runs only when a plain space appears after the first character; otherwise
     * whitespace is just stripped, so " a,b" becomes "a,b".
     */
    private static String analyzeSelectedFileds(String selectedFileds,
                                                Map<String, String> aliasMap) {

        String tempFields = null;
        // An empty entry anywhere in the list, as in "a,,b" or "a, ,b", is refused.
        if (Pattern.compile(",\\s*,").matcher(selectedFileds).find()) {
            throw new IllegalArgumentException("invaild selected fileds :"
                    + selectedFileds);
        }

        if (selectedFileds.indexOf(" ") > 0) {
            tempFields = selectedFileds;
            // Matches a word free of commas and whitespace, then whitespace, then another such
            // word, for example "a x" in "a x, b".
            Pattern pattern = Pattern.compile("[^,\\s]+\\s+[^,\\s]+");
            Matcher matcher = pattern.matcher(selectedFileds);
            while (matcher.find()) {
                String matched = matcher.group();
                // Splitting on the first whitespace run gives field and alias, so "a   x" yields a
                // and x.
                String[] matchedFiled = matched.split("\\s+", 2);
                if (matchedFiled.length != 2) {
                    throw new IllegalArgumentException("invaild selected fileds :"
                            + selectedFileds);
                }
                aliasMap.put(matchedFiled[0], matchedFiled[1]);

                // The matched "field alias" pair is replaced by its field, so only this alias
                // is removed.
                tempFields = tempFields.replace(matched, matchedFiled[0]);
            }

        }

        // tempFields is null only when alias parsing was skipped; either way every whitespace run
        // is removed, so "a, b" is sent as "a,b".
        if (null != tempFields) {
            tempFields = tempFields.replaceAll("\\s+", "");
        } else {
            tempFields = selectedFileds.replaceAll("\\s+", "");
        }

        return tempFields;

    }

    /**
     * Renames keys in each row map in place: a key found in aliasMap is dropped and its value is
     * stored under the alias, so {a=5, b=6} with a→x becomes {b=6, x=5}. Nothing happens for a
     * null or empty list or map.
     */
    private static void resolveAlias(List<Map<String, String>> original,
                                     Map<String, String> aliasMap) {

        if (null != original && !original.isEmpty() && null != aliasMap
                && !aliasMap.isEmpty()) {
            for (Iterator<Map<String, String>> it = original.iterator(); it
                    .hasNext(); ) {
                Map<String, String> item = it.next();

                Map<String, String> newItemMap = new HashMap<String, String>();

                for (Iterator<Map.Entry<String, String>> entryIt = item
                        .entrySet().iterator(); entryIt.hasNext(); ) {
                    Map.Entry<String, String> entry = entryIt.next();
                    String alias = aliasMap.get(entry.getKey());

                    if (null != alias) {
                        newItemMap.put(alias, entry.getValue());
                        // Removing through the entry iterator, and adding the renamed entries only
                        // after the loop, keeps the map's contents unchanged by other means while
                        // it is iterated.
                        entryIt.remove();
                    }
                }
                item.putAll(newItemMap);
            }
        }
    }

    /**
     * Folds the codes 11, 12 and 13 into "1" and 21 and 22 into "2"; any other code passes through
     * unchanged. A null argument throws NullPointerException because equals is called on it.
     */
    public static String convertQuality(String quality) {
        if (quality.equals("11") || quality.equals("12") || quality.equals("13")) {
            return "1";
        } else if (quality.equals("21") || quality.equals("22")) {
            return "2";
        } else {
            return quality;
        }
    }

    /**
     * Maps a status code to an English label, so "44" gives "searchInvalid"; null or an unlisted
     * code gives "other".
     */
    public static String getEnKeywordStatus(String status) {
        if (status == null) {
            return "other";
        }
        if ("41".equals(status)) {
            return "valid";
        }
        if ("44".equals(status)) {
            return "searchInvalid";
        }
        if ("47".equals(status)) {
            return "searchPoor";
        }
        if ("43".equals(status)) {
            return "inappropriate";
        }
        if ("42".equals(status)) {
            return "spreadPause";
        }
        if ("46".equals(status)) {
            return "checking";
        }
        return "other";
    }

    /**
     * Maps "1", "2" and "3" to exact, phrase and broad; null or any other value gives "other".
     */
    public static String getEnKeywordMatchType(String type) {
        if (type == null) {
            return "other";
        }
        if ("3".equals(type)) {
            return "broad";
        }
        if ("2".equals(type)) {
            return "phrase";
        }
        if ("1".equals(type)) {
            return "exact";
        }
        return "other";
    }

    /**
     * 下载报表数据
     *
     * @param tenantId    租户id
     * @param startDate   开始日期
     * @param endDate     结束日期
     * @param roiType     ROI类型
     * @param selectField 字段
     */
    public static String downloadData(String tenantId, String startDate, String endDate,
                                    String roiType, String selectField, String groupField, String whereField) throws Exception {

        HttpClient client = HttpClientManager.getInstance();
        // Report generation takes two requests: this POST creates the report and replies with a
        // file path, and downloadFile then fetches that path with a GET.
        String createUrl = ApplicationProperties.getProproperty("datacenter.url") + "/datamining/createReport.json";
        HttpPost post = new HttpPost(createUrl);
        try {
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
                    ApplicationProperties.getProproperty("datacenter.username"), ApplicationProperties.getProproperty("datacenter.password"));
            // The credentials apply to any host and port. The cast below requires
            // HttpClientManager.getInstance() to return a DefaultHttpClient; otherwise the
            // ClassCastException ends in the generic failure below.
            credsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, -1), creds);
            ((DefaultHttpClient) client).setCredentialsProvider(credsProvider);

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("tenantId", tenantId));
            nvps.add(new BasicNameValuePair("roiType", roiType));
            nvps.add(new BasicNameValuePair("searchEngine", "all"));
            nvps.add(new BasicNameValuePair("whereFormula", whereField));
            nvps.add(new BasicNameValuePair("selectField", selectField));
            nvps.add(new BasicNameValuePair("groupField", groupField));
            nvps.add(new BasicNameValuePair("orderby", groupField));
            nvps.add(new BasicNameValuePair("startDate", startDate));
            nvps.add(new BasicNameValuePair("endDate", endDate));

            post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

            log.info("\ntenantId:" + tenantId + "\nroiType:" + roiType + "\nselectField:" + selectField + "\ngroupField:" + groupField + "\nwhereFormula:" + whereField
                    + "\norderby:" + groupField + "\nstartDate:" + startDate + "\nendDate:" + endDate);
            HttpParams params = post.getParams();
            // 3000000 ms is a 50-minute socket timeout, set on this request's own parameters.
            HttpConnectionParams.setSoTimeout(params, 3000000);
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                throw new Exception("error: httpResponse status "
                        + statusCode + "!!!");
            }

            if (entity == null) {
                throw new Exception("error:no content");
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    (entity.getContent()), "utf-8"));
            StringBuffer html = new StringBuffer();
            String tempbf;
            while ((tempbf = br.readLine()) != null) {
                html.append(tempbf + "\r\n");
            }
            br.close();

            log.info("查询数据中心结束");
            String result = html.toString();
            // The reply must be a JSON object with a textual filePath field; if that field is
            // absent, get returns null and the call fails into the catch below.
            String filePath = new ObjectMapper().readTree(result).get("filePath").getTextValue();


            return downloadFile(filePath);
        } catch (Exception e) {
            // Aborting drops the connection so no unread body is left pending, and every failure
            // is rethrown as one checked Exception carrying the cause.
            post.abort();
            throw new Exception("数据中心查询失败", e);
        } finally {
            post.releaseConnection();
        }

    }

    /**
     * Streams the report into a new CSV file in the system temp directory, named with the current
     * millisecond, and returns its path. The body is read as GBK and written as GBK, line by line
     * with CRLF endings. On a 404, any other non-200 status, a missing body or an I/O error, the
     * exception is logged and null is returned, so callers must check for null.
     */
    private static String downloadFile(String filePath) {
        HttpClient client = HttpClientManager.getInstance();
        // filePath is appended without URL encoding, so it must already be valid inside a query
        // string.
        String url = ApplicationProperties.getProproperty("datacenter.url") + "/datamining/downloadReport.json?filePath=" + filePath;
        HttpGet httpGet = new HttpGet(url);

        try {
            HttpResponse response = client.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();

            if (statusCode == 200 && entity != null) {
                String downloadFilePath = System.getProperty("java.io.tmpdir") + "/datacenter_" + System.currentTimeMillis() + ".csv";
                File downloadFile = new File(downloadFilePath);
                downloadFile.createNewFile();

                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(downloadFilePath), "GBK"));
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent(), "gbk"));

                    for (; ; ) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        bw.write(line + "\r\n");
                    }

                    bw.flush();
                    br.close();
                } finally {
                    // The file is closed also when reading the report fails partway.
                    bw.close();
                }

                return downloadFilePath;

            } else if (statusCode == 404) {
                // Both errors go to the catch below, which only logs them; they never reach the
                // caller.
                throw new RuntimeException("查询内容未找到[404]");
            } else {
                throw new RuntimeException("下载文件时出错");
            }
        } catch (Exception e) {
            httpGet.abort();
            log.error(e.getMessage(), e);
        } finally {
            httpGet.releaseConnection();
        }

        return null;
    }

}
