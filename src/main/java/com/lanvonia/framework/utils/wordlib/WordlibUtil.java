/*
 * Queries a word library HTTP service with seed words and returns the documents it lists. The
 * words are joined with commas, URL-encoded as UTF-8 and appended to the configured wordlib_url
 * under /queryDoc. A GET then runs on the shared client from HttpClientManager. Only a 200 reply
 * is parsed: its JSON is read into a Response envelope, and the envelope's body is read again as a
 * list of WordDoc. Errors raised while sending or parsing are logged and give an empty list.
 */
package com.lanvonia.framework.utils.wordlib;

import com.lanvonia.framework.common.ApplicationProperties;
import com.lanvonia.framework.common.JsonUtil;
import com.lanvonia.framework.http.HttpClientManager;
import com.lanvonia.framework.http.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.type.TypeReference;

public class WordlibUtil {
	private static Logger logger = Logger.getLogger(WordlibUtil.class);
	
	public static List<WordDoc> expandWithSeedword(String[] seedwords) throws Exception {
		List<WordDoc> result = new ArrayList<WordDoc>();
        HttpClient httpClient = HttpClientManager.getInstance();
        // For {"apple","pear"} the joined value is "apple,pear", which is encoded to
        // "apple%2Cpear".
        String seedParameter = StringUtils.join(seedwords, ",");
        seedParameter = URLEncoder
                .encode(seedParameter, "utf-8");

        // 参数拼接
        String wordlibUrl = ApplicationProperties.getProproperty("wordlib_url") + "/queryDoc?keywords="
                + seedParameter;
        // 定义请求的方法及地址
        HttpGet httpGet = new HttpGet(wordlibUrl);
        HttpResponse resp = null;
        Response content = null;
        try {
        	resp = httpClient.execute(httpGet);
        	// Any other status leaves result as the empty list created above.
        	if(HttpStatus.SC_OK == resp.getStatusLine()
                    .getStatusCode()) {
        		 // 解析Json得到响应数据
        		content = JsonUtil.toObject(EntityUtils.toString(resp.getEntity()), Response.class);
        		 // The TypeReference keeps the generic element type, so each entry becomes a
        		 // WordDoc rather than a map.
        		 result = JsonUtil.toObject(content.getBody(), new TypeReference<List<WordDoc>>() {
                 });
            }
        } catch (Exception e) {
			httpGet.releaseConnection();
			logger.error("operate wordlib error",e);
		}finally {
			 // Runs after success and failure alike; resp is still null if execute threw.
			 HttpClientUtils.closeQuietly(resp);
		}
		return result;
    }
	
}
