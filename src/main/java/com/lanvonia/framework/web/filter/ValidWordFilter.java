/*
 * Servlet filter that rewrites every request parameter value, replacing the characters < > ' " , &
 * ; with substitutes looked up in a shared Properties table before the request goes on down the
 * chain. init fills that table, either by loading a properties resource named by the validWordFile
 * init parameter or with built-in defaults. doFilter reads it on every request, so init has to run
 * first. main runs a similar replacement chain on a sample string and prints the result.
 */
package com.lanvonia.framework.web.filter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * <p>
 * 过滤非法字符过滤器<br>
 * 将请求中的非法字符替换为对应的全角字符<br>
 * </p>
 * 
 */
public class  ValidWordFilter implements Filter {
	private static final Logger logger = Logger.getLogger(ValidWordFilter.class);
	/**
	 * Static, so one table is shared by every filter instance and by main.
	 */
	private static Properties validWords = new Properties();
	/**
	 * 获取校验filter需要处理的字符集
	 * 
	 * @param filterConfig
	 * @throws ServletException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void init(FilterConfig filterConfig) throws ServletException {
		logger.info("Get valid words ");
		//获取需要校验的字符集
		try {
			// Class.getResourceAsStream resolves this path relative to the filter's package unless
			// it starts with '/'.
			String validWordFileName =  filterConfig.getInitParameter("validWordFile");
			if(validWordFileName != null ){
				InputStream inputStream = ValidWordFilter.class.getResourceAsStream(validWordFileName);
				try {
					validWords.load(inputStream);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
				// Only a missing or empty validwords key is given the default "<>'"; every
				// replacement key keeps whatever the file supplied.
				if(validWords.get("validwords") != null && !"".equals(validWords.get("validwords"))){
					
				}else{
					validWords.setProperty("validwords", "<>'");
				}
			}else{
				// Default table: < and > become 《 and 》, quotes become ’ and ”, comma and
				// semicolon become full-width ，and ；, and & becomes a plain space.
				logger.info("默认处理<>'七个字符");
				validWords.setProperty("validwords", "<>'");
				validWords.setProperty("left_bracket", "《");
				validWords.setProperty("right_bracket", "》");
				validWords.setProperty("single_quote", "’");
				validWords.setProperty("double_quote", "”");
				validWords.setProperty("comma", "，");
				validWords.setProperty("semicolon", "；");
				validWords.setProperty("and", " ");
			}
		} catch (Exception e) {
			// A load error, such as a validWordFile that is not found, stops the filter from
			// starting, since doFilter could not replace anything without the keys.
			logger.error(e.getMessage(),e);
			throw new ServletException(e);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		//获取请求中的字符集Map
		logger.info("Get the parameter map in the request");
		// In the servlet API each value in this map is a String[] of all values sent for that
		// name.
		Map map = req.getParameterMap();
		if (map != null) {
			Set set = map.entrySet();// Returns a Set view of the mappings contained in this map
			Iterator it = set.iterator();
			while (it.hasNext()) {
				Map.Entry entry =  (Map.Entry)it.next();
				//如果是字符数组，进行过滤,此处非法字符进行替换为全角字符
				if (entry.getValue() instanceof String[]) {
					String[] values = (String[])entry.getValue();
					//过滤字符
					logger.info("Set the filtered values");
					for (int i = 0; i < values.length; i++) {
						// No substitute contains a source character, so the order of the replace
						// calls does not change the result: "x,y;a&b" becomes "x，y；a b".
						values[i] = values[i].replace("<", validWords.getProperty("left_bracket"))
								.replace(">", validWords.getProperty("right_bracket"))
								.replace("'", validWords.getProperty("single_quote"))
								.replace("\"", validWords.getProperty("double_quote"))
								.replace(",", validWords.getProperty("comma"))
								.replace("&", validWords.getProperty("and"))
								.replace(";", validWords.getProperty("semicolon"));
					}
					// The strings are changed in place in the array the map holds. A container's
					// parameter map is unmodifiable, so the entry is not set again.
				}
			}
		}
		// The original request object goes on, and its parameter arrays now hold the replaced
		// strings.
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {

	}
	
	/**
	 * Sets up its own table, which includes full_stop but not semicolon, so here '.' is replaced
	 * and ';' is not.
	 */
	public static void main(String[] args) {
		validWords.setProperty("validwords", "<>'");
		validWords.setProperty("left_bracket", "《");
		validWords.setProperty("right_bracket", "》");
		validWords.setProperty("single_quote", "’");
		validWords.setProperty("double_quote", "”");
		validWords.setProperty("comma", "，");
		validWords.setProperty("and", " ");
		validWords.setProperty("full_stop", "。");
		// "<>'\",.&" prints as "《》’”，。 ", with a trailing space where the & was.
		String var ="<>'\",.&";
		var = var.replace("<", validWords.getProperty("left_bracket"))
		.replace(">", validWords.getProperty("right_bracket"))
		.replace("'", validWords.getProperty("single_quote"))
		.replace("\"", validWords.getProperty("double_quote"))
		.replace(",", validWords.getProperty("comma"))
		.replace("&", validWords.getProperty("and"))
		.replace(".", validWords.getProperty("full_stop"));
		System.out.println(var);
		// The char overload of replace swaps every occurrence, printing "AAAA".
		System.out.println("&&&&".replace('&', 'A'));
		
	}

}
