/*
 * Holds one word from the word library, with its text exposed read-only as keyword.
 */
package com.lanvonia.framework.utils.wordlib;

/**
 * 词库中的词
 */
public class WordDoc {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
