/*
 * Service contract that returns an order with a requested number of lines, returns those lines
 * alone, or accepts an order.
 */
package org.lorvalix.demo.co;

public interface IWebServiceTest {
	public Co getCo(String coId,int lineCount);
	public CoLine[] getCoLines(String coId,int lineCount);
	public void save(Co co);
}
