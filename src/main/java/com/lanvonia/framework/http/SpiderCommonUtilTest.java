/*
 * Starts 999 Spider threads, then sleeps ten five-second rounds, printing "waiting..." each round;
 * it asserts nothing.
 */
package com.lanvonia.framework.http;

import org.junit.Test;

public class SpiderCommonUtilTest {
	
	@Test
	public void testGetHTMLStringString() {
		for(int id=1;id<1000;id++){
			Thread th=new Thread(new Spider(id));
			th.start();
		}
		for(int i=0;i<10;i++){
			try{
			Thread.sleep(5000);
			}catch(Exception e){}
			System.out.println("waiting...");
		}
	}

}
