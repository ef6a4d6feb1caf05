/*
 * Fetches web pages as text over HTTP, with helpers for charsets, text cleanup, URL checks and
 * JSON servlet output. Every fetch method except the two-argument getHTML opens an
 * HttpURLConnection through getConnection, only logs a non-200 status, reads the body line by
 * line, and rethrows failures as an Exception naming the URL. The two-argument getHTML uses an
 * HttpClient from HttpClientManager instead and throws RuntimeException on any non-200 status.
 * Charset detection has two steps: getCharsetFromHeaderField reads the Content-Type header, and
 * when that yields iso-8859-1 getCharsetFromHtml searches the page itself. The shared state is the
 * logger and the UserAgent array that getConnection draws User-agent headers from.
 */
package com.lanvonia.framework.http;

import com.lanvonia.framework.common.JsonUtil;
import com.lanvonia.framework.common.PatternUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.log4j.Logger;

public class SpiderCommonUtil {

	protected static Logger	             logger	                  = Logger.getLogger(SpiderCommonUtil.class);

	/**
	 * getConnection picks an entry with nextInt(length), so the array must stay non-empty; with
	 * one entry the pick is always index 0.
	 */
	public static String []	             UserAgent	              = 
		{
				"Mozilla/5.0 (Windows; U; Windows NT 6.0; zh-CN; rv:1.9.1.8) Gecko/20100202 Firefox/3.5.8 (.NET CLR 3.5.30729)",
	};

	/**
	 * The method is compared with equals to choose a branch, so any other string, such as HEAD,
	 * takes the non-POST path.
	 */
	public static final String	 SERVLET_GET	  = "GET";
	public static final String	 SERVLET_POST	  = "POST";

	/**
	 * 发送Get请求获取HTML源代码
	 * 
	 * @param s_url
	 * @return html源代码
	 */
	@Deprecated
	public static String getHTML(String s_url) throws Exception {
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		try {

			HttpURLConnection connection = getConnection(s_url,
					SERVLET_GET);
			// A non-200 code is only logged and reading goes on; for codes of 400 and up
			// getInputStream throws, and the catch below wraps that.
			int i_response_code = connection.getResponseCode();
			if (i_response_code != 200) {
				if (logger.isInfoEnabled()) {
					logger.info("response_code:" + i_response_code);
				}
			}

			// The result is utf-8, gbk or iso-8859-1, the last also standing for a missing or
			// unrecognized charset.
			String s_type = getCharsetFromHeaderField(connection.getHeaderField("Content-Type"));
			in = new BufferedReader(new InputStreamReader(connection.getInputStream(), s_type));

			String str;
			while ((str = in.readLine()) != null) {
				// readLine drops line terminators, so every line, the last included, comes back
				// ending in \r\n.
				sb.append(str).append("\r\n");
			}

			// 将返回值按照编码进行转换
			if (s_type.equals("iso-8859-1")) {
				// ISO-8859-1 maps each byte to one char, so getBytes recovers the raw bytes, which
				// are then decoded with the charset the page declares, e.g. utf-8.
				s_type = getCharsetFromHtml(sb.toString());
				return new String(sb.toString().getBytes("ISO-8859-1"), s_type);
			} else {
				return sb.toString();
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The rethrown Exception carries only the URL and message text; the full stack trace
			// goes to the log just above.
			throw new Exception("采集错误[" + s_url + "]:" + e.getMessage());
		} finally{
			if(in!=null)
				in.close();
		}
	}
	
	/**
	 * 发送Get请求获取HTML源代码
	 * 
	 * @param url
	 * @param encode
	 * @return html源代码
	 */
	public static String getHTML(String url,String encode) throws Exception {
		StringBuffer sb = new StringBuffer();
		HttpGet httpget=null;
		BufferedReader in=null;
		// Only the request is released in finally; the client from HttpClientManager is not closed
		// here.
		HttpClient client = HttpClientManager.getInstance();
		
		try {
            httpget = new HttpGet(url);
            HttpResponse response = client.execute(httpget);
            
            HttpEntity entity = response.getEntity();
            int statusCode=response.getStatusLine().getStatusCode();
            // This throw lands in the catch below and is wrapped again, so a 404 surfaces as
            // "java.lang.RuntimeException:error: httpResponse status 404!".
            if(statusCode!=200)
            	throw new RuntimeException("error: httpResponse status " +statusCode+"!");

            if (entity != null) {
            	in = new BufferedReader(new InputStreamReader(entity.getContent(),encode));

                String tmpStr;
                while ((tmpStr = in.readLine()) != null) {
                	sb.append(tmpStr).append("\r\n");
                }
            }else{
                // An entity with an empty body returns an empty string; only a missing entity is
                // an error.
                throw new RuntimeException("error:no content");
            }
            
            return sb.toString();

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e.getClass().getName()+":" +e.getMessage(),e);
		}finally {
			if(in!=null)
				try {
					in.close();
				} catch (IOException e) {
				}
			// releaseConnection runs on every path so the request's connection is freed even when
			// reading fails.
			if(httpget!=null)
				httpget.releaseConnection();
		}
	}

	/**
	 * 发送post请求
	 * 
	 * @param s_url
	 * @param encode
	 * @return html源代码
	 */
	@Deprecated
	public static String getHTMLPost(String s_url,
			String encode) throws Exception {
		// The URL must carry the form fields after a '?', since the three-argument getHTML splits
		// them off as the POST body.
		return getHTML(s_url, encode, SERVLET_POST);
	}

	/**
	 * 发送post请求获取HTML源代码
	 * 
	 * @param s_url
	 * @return html源代码
	 */
	@Deprecated
	public static String getHTML(String s_url, String encode,
			int connectTimeout, int readTimeout) throws Exception {
		// The method is set to POST but no body is written, so any query string stays in the URL;
		// timeouts are in seconds.
		return getHTML(s_url, encode, SERVLET_POST, connectTimeout,
				readTimeout);
	}

	/**
	 * 发送Get 或者 post 请求获取HTML源代码
	 * 
	 * @param s_url
	 * @return html源代码
	 */
	@Deprecated
	public static String getHTML(String s_url, String encode,
			String requestMethod, int connectTimeout, int readTimeout)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			// Timeouts are seconds here and become milliseconds in getConnection, e.g. 30 becomes
			// 30000.
			connection = getConnection(s_url, requestMethod, connectTimeout,
					readTimeout);

			int i_response_code = connection.getResponseCode();
			if (i_response_code != 200) {
				if (logger.isInfoEnabled()) {
					logger.info("response_code:" + i_response_code);
				}
			}
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), encode));
			String str;
			while ((str = in.readLine()) != null) {
				sb.append(str).append("\r\n");
			}
			// The text is decoded with the caller's encode as given; no charset detection happens
			// here.
			return sb.toString();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new Exception("采集错误[" + s_url + "]:" + e.getMessage());
		} finally{
			if(in!=null)
				in.close();
		}
	}

	/**
	 * 发送Get 或者 post 请求获取HTML源代码
	 * 
	 * @param s_url
	 * @return html源代码
	 */
	@Deprecated
	public static String getHTML(String s_url, String encode, String requestMethod)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			// For POST the URL is split at '?': "x?a=1&b=2" posts the body "a=1&b=2" to "x".
			if (SERVLET_POST.equals(requestMethod)) {
				String[] a = s_url.split("[?]");
				connection = getConnection(a[0], requestMethod);
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				// Without any '?' the split has one element and a[1] throws, reported by the
				// catch; with several '?', only the text between the first two is sent.
				String content = a[1];
				// writeBytes keeps only the low eight bits of each char, so the body must already
				// be URL-encoded ASCII.
				out.writeBytes(content);
				out.flush();
				out.close();

			} else {
				connection = getConnection(s_url, requestMethod);
			}
			// The body has to be written before getResponseCode, because asking for the code sends
			// the request.
			int i_response_code = connection.getResponseCode();
			if (i_response_code != 200) {
				if (logger.isInfoEnabled()) {
					logger.info("response_code:" + i_response_code);
				}
			}
			in = new BufferedReader(new InputStreamReader(connection.getInputStream(), encode));
			String str;
			while ((str = in.readLine()) != null) {
				sb.append(str).append("\r\n");
			}
			return sb.toString();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new Exception("采集错误[" + s_url + "]:" + e.getMessage());
		} finally{
			if(in!=null)
				in.close();
		}
	}

	/**
	 * 返回Connection，根据不同类型生成不同的方式
	 * 
	 * @param s_url
	 * @param requestMethod
	 * @return
	 */
	@Deprecated
	public static HttpURLConnection getConnection(String s_url,
			String requestMethod) throws Exception {
		URL url;
		// The POST branch sets no timeouts and no User-agent, and leaves "&amp;" in the URL as
		// written.
		if (SERVLET_POST.equals(requestMethod)) {
			URL postUrl = new URL(s_url);
			HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
			// doOutput must be on before the caller asks for getOutputStream to write the form
			// body.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type",   "application/x-www-form-urlencoded"); 
			return connection;
		} else {
			try {
				// "&amp;" is turned back into "&" so that links copied from HTML source work.
				url = new URL(s_url.replaceAll("&amp;", "&"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new Exception(SpiderCommonUtil.class.getName() + "：url格式不正确:" + s_url);
			}
			// openConnection does not connect yet, so the method, timeouts and header set next
			// still take effect.
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(requestMethod);
			// Both timeouts are fixed at 1000*120 = 120000 ms, two minutes.
			connection.setConnectTimeout(1000*120);
			connection.setReadTimeout(1000*120);

			Random r = new Random();
			connection.setRequestProperty("User-agent",UserAgent[r.nextInt(UserAgent.length)]);
			return connection;
		}

	}

	/**
	 * 返回Connection，根据不同类型生成不同的方式
	 * 
	 * @param s_url
	 * @param requestMethod
	 * @param connectTimeout
	 *            连接超时（秒）
	 * @param readTimeout
	 *            读取超时（秒）
	 * @return
	 */
	@Deprecated
	public static HttpURLConnection getConnection(String s_url,
			String requestMethod, int connectTimeout, int readTimeout)
			throws Exception {
		URL url;
		try {
			url = new URL(s_url.replaceAll("&amp;", "&"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new Exception(SpiderCommonUtil.class.getName() + "：url格式不正确:" + s_url);
		}
		// This one path serves every requestMethod, POST included, and sets neither doOutput nor a
		// Content-Type.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(requestMethod);

		// Zero means no timeout in HttpURLConnection; a negative product makes the setter throw
		// IllegalArgumentException, and inputs above 2147483 overflow the int product.
		connection.setConnectTimeout(1000 * connectTimeout);
		connection.setReadTimeout(1000 * readTimeout);

		Random r = new Random();
		connection.setRequestProperty("User-agent",UserAgent[r.nextInt(UserAgent.length)]);
		return connection;
	}

	/**
	 * 获取网页的编码
	 * 
	 * @param s_url
	 * @return
	 */
	public static String getCharset(String s_url) throws Exception {
		StringBuffer sb = new StringBuffer();
		HttpURLConnection connection =null;
		BufferedReader in=null;
		try {

			// Same request and detection as the one-argument getHTML, but the charset name is
			// returned instead of the text.
			connection = getConnection(s_url, SERVLET_GET);
			int i_response_code = connection.getResponseCode();
			if (i_response_code != 200) {
				if (logger.isInfoEnabled()) {
					logger.info("response_code:" + i_response_code);
				}
			}

			String s_type = getCharsetFromHeaderField(connection.getHeaderField("Content-Type"));

			in = new BufferedReader(new InputStreamReader(connection.getInputStream(), s_type));

			String str;
			while ((str = in.readLine()) != null) {
				sb.append(str).append("\r\n");
			}

			// 将返回值按照编码进行转换
			if (s_type.equals("iso-8859-1")) {
				// The whole body is read only so the page's own declaration can be searched when
				// the header named no known charset.
				return getCharsetFromHtml(sb.toString());
			} else {
				return s_type;
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new Exception("采集错误[" + s_url + "]:" + e.getMessage());
		} finally {
			if(in!=null)
				in.close();
			// disconnect runs on success and failure alike, after the reader is closed.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 从HeaderField中获取字符集
	 * 
	 * @param header
	 *            请求后获得的HeaderField
	 * @return 编码
	 */
	public static String getCharsetFromHeaderField(String header) {
		String s_type = "";
		String s_temp = header == null ? "" : header.toLowerCase();
		// Checks run in order utf-8, gbk, gb2312: "text/html; charset=GB2312" lowercases, matches
		// gb2312 and returns gbk, while a null header becomes "" and returns iso-8859-1.
		if (s_temp.indexOf("utf-8") != -1) {
			s_type = "utf-8";
		} else if (s_temp.indexOf("gbk") != -1) {
			s_type = "gbk";
		} else if (s_temp.indexOf("gb2312") != -1) {
			s_type = "gbk";
		} else {
			s_type = "iso-8859-1";
		}
		return s_type;
	}

	public static String getCharsetFromHtml(String html) {
		// 字符集不在三个之列时，默认转化成gbk
		String s_type = "gbk";
		// The lazy group stops at the first double quote, so content="text/html; charset=GB2312"
		// captures GB2312.
		String[] s = PatternUtil.match(html, "charset=(.+?)\"");
		if (s != null) {
			s_type = s[1].toLowerCase();
			// Only utf-8 is kept; every other declared charset, like a missing one, ends as gbk.
			if (s_type.indexOf("utf-8") != -1) {
				s_type = "utf-8";
			} else if (s_type.indexOf("gbk") != -1) {
				s_type = "gbk";
			} else if (s_type.indexOf("gb2312") != -1) {
				s_type = "gbk";
			} else {
				s_type = "gbk";
			}
		}
		return s_type;
	}

	/**
	 * 替换文件名中不允许的特殊字符
	 * 
	 * @param s
	 * @return
	 */
	public static String ReplaceFileName(String s) {

		// Each of \ / : * ? " < > | becomes a space, e.g. "a/b:c" gives "a b c"; s must not be
		// null.
		s = s.replaceAll("[\\\\/:\\*\\?\"<>|]", " ");
		return s;
	}

	/**
	 * 替换正文中的特殊字符
	 * 
	 * @param s
	 *            待替换的字符
	 * @return
	 */
	public static String ReplaceSpecial(String s) {

		if (s == null) {
			return "";
		}

		// Control chars 0–8, 11, 12 and 14–31 become spaces, leaving tab (9), line feed (10) and
		// carriage return (13) in place.
		for (int i = 0; i <= 8; i++) {
			// None of these chars is a regex metacharacter, so each pattern matches its char
			// literally.
			s = s.replaceAll("" + (char) i, " ");
		}
		s = s.replaceAll("" + (char) 11, " ");

		s = s.replaceAll("" + (char) 12, " ");

		for (int i = 14; i <= 31; i++) {
			s = s.replaceAll("" + (char) i, " ");
		}

		return s;
	}

	/**
	 * 判断是否是网址
	 * 
	 * @param value
	 *            判断的值
	 * @return
	 */
	public static boolean isUrl(String value) {
		if (value == null) {
			return false;
		}
		String[] s = PatternUtil
				.match(
						value,
						"^http://([\\w\\-:]+\\.)+[\\w\\-:]+(/[\\w\\- \\(\\),./?%&=;:\u4e00-\u9fa5“”]*)?$");
		if (s != null) {
			return true;
		}
		return false;
	}

	/**
	 * 把对象转成json输出
	 * 
	 * @param response
	 * @param obj
	 * @throws IOException
	 */
	public static void writeJsonToResponse(HttpServletResponse response, Object obj) throws IOException {
		// The encoding must be set before getWriter, since the writer's charset is fixed when it
		// is obtained.
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		PrintWriter writer = response.getWriter();
		writer.write(JsonUtil.toJson(obj));
		// Closing the writer commits the response, so nothing more can be written to it
		// afterwards.
		writer.close();
	}

}
