/*
 * Prints 2, then "gao", then "chuanji" from the finally block.
 */
package org.lorvalix.gbk2utf8;

public class StaxTest {
	
			
	public static void main(String[] args){
		System.out.println(2);
		try{
			 
			System.out.print("gao");
		}finally{
			System.out.println("chuanji");
		}
	}

}
