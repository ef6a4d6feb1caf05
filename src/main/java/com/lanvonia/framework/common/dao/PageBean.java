/*
 * Carries the two paging inputs, a page number counted from 1 and a row count per page, as plain
 * settable fields with no checks on their values.
 */
package com.lanvonia.framework.common.dao;

/**
 * 分页信息
 */
public class PageBean<T> {

	/**
	 * 当前页(从1开始)
	 */
	private int currentPage;

	/**
	 * 每页条数
	 */
	private int length;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
