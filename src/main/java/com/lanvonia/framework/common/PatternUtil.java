/*
 * Runs a regular expression over the trimmed text with case-insensitive, multiline and
 * dot-matches-newline flags. matchList collects every match and match only the first; each match
 * becomes an array with the whole match at index 0 and each group after it, null for a group that
 * did not take part.
 */
package com.lanvonia.framework.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {

	public static List<String[]> matchList(String html, String regEx) {

		List<String[]> list = new ArrayList<String[]>();
		Pattern p = Pattern.compile(regEx, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher m = p.matcher(html.trim());
		
		while (m.find()) {
			String s[] = new String[m.groupCount() + 1]; // 整体匹配及各分组的匹配内容写到这里
			for (int i = 0; i < m.groupCount() + 1; i++) {
				s[i] = m.group(i);
			}
			list.add(s);
		}

		return list;
	}


	public static String[] match(String html,String regEx ) {
		String s[] = null;
		Pattern p = Pattern.compile(regEx,Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher m = p.matcher(html.trim());
		if(m.find()){
			s = new String[m.groupCount()+1];
			for(int i=0;i<m.groupCount()+1;i++){
				s[i] = m.group(i);
			}
		}
		// Null when nothing matches, whereas matchList returns an empty list; for example "a(b)?"
		// on "ac" gives ["a", null].
		return  s;
	 }
	

}
