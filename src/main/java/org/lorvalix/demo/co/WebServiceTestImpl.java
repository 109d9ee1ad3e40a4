/*
 * Builds sample orders and lines in memory to serve the web service contract, without touching
 * storage; save only prints the order it receives.
 */
package org.lorvalix.demo.co;

public class WebServiceTestImpl implements IWebServiceTest {

	public WebServiceTestImpl() {
		super();
	}

	/**
	 * Only the lines get the caller's coId, and the header's own id is fixed. A negative lineCount
	 * makes the array allocation throw NegativeArraySizeException.
	 */
	public Co getCo(String coId, int lineCount) {		
		Co co=new Co();
		co.setCoDate("2010-12-12");
		co.setCoId("123456");
		co.setCoUser("demo_user");
		co.setState(10);
		CoLine[] lines=new CoLine[lineCount];
		for(int i=0;i<lineCount;i++) {
			lines[i]=new CoLine();
			lines[i].setState(22);
			lines[i].setCoId(coId);
			lines[i].setItemId("id:"+i);
		}
		co.setLines(lines);
		return co;
	}
	
	public CoLine[] getCoLines(String coId,int lineCount) {		
		CoLine[] lines=new CoLine[lineCount];
		for(int i=0;i<lineCount;i++) {
			lines[i]=new CoLine();
			lines[i].setState(22);
			lines[i].setCoId(coId);
			lines[i].setItemId("id:"+i);
		}
		return lines;
	}

	public void save(Co co) {
			System.out.print(co);
	}

}
