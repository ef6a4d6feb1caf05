/*
 * Runnable that makes one fixed GET request through SpiderCommonUtil, printing its id before and
 * after and printing any exception's stack trace.
 */
package com.lanvonia.framework.http;

class Spider implements Runnable {

	private int	id;

	public Spider(int id) {
		this.id = id;
	}

	public void run() {
		System.out.println(id + " starting... ");
		try {
			@SuppressWarnings("unused")
			String result = SpiderCommonUtil.getHTML(
					"http://localhost:8080/d-localsearch/getRankServlet?keyword=sem", "UTF-8", "GET");
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		System.out.println(id + " finished. ");
	}

}
