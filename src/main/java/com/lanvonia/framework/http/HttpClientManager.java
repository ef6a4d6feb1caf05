/*
 * Keeps one process-wide HttpClient backed by a pooling connection manager, created when the class
 * loads and handed out unchanged by getInstance.
 */
package com.lanvonia.framework.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 共享的HttpClient，连接来自连接池，各请求用完后须释放连接
 */
@SuppressWarnings("deprecation")
public class HttpClientManager {

	private static final HttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

	public static HttpClient getInstance() {
		return client;
	}
}
