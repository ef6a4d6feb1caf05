/*
 * Holds one Properties object in a static field shared by all instances; setProp on any instance
 * replaces it, and getProproperty returns null until it is set.
 */
package com.lanvonia.framework.common;

import java.util.Properties;

public class ApplicationProperties {
	
	private static Properties prop;

	public Properties getProp() {
		return prop;
	}

	public void setProp(Properties props) {
		prop = props;
	}
	/**
	 * 获取属性配置值，未设置属性配置时返回null
	 * @param key
	 * @return
	 */
	public static String getProproperty(String key){
		if(prop!=null){
			return prop.getProperty(key);
		}
		return null;
	}
}
