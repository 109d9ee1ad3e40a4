package org.lorvalix.next.data;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class RecordTest
{
	public static class TestBean
	{
		private int a;
		private String b;
		private boolean c;
		private BigDecimal d;
		private char e;
		/**
		 * @return 返回 e。
		 */
		public char getE() {
			return e;
		}
		/**
		 * @param e 要设置的 e。
		 */
		public void setE(char e) {
			this.e = e;
		}
		/**
		 * @return 返回 a。
		 */
		public int getA()
		{
			return a;
		}
		/**
		 * @param a 要设置的 a。
		 */
		public void setA(int a)
		{
			this.a = a;
		}
		/**
		 * @return 返回 b。
		 */
		public String getB()
		{
			return b;
		}
		/**
		 * @param b 要设置的 b。
		 */
		public void setB(String b)
		{
			this.b = b;
		}
		/**
		 * @return 返回 c。
		 */
		public boolean isC()
		{
			return c;
		}
		/**
		 * @param c 要设置的 c。
		 */
		public void setC(boolean c)
		{
			this.c = c;
		}
		/**
		 * @return 返回 d。
		 */
		public BigDecimal getD()
		{
			return d;
		}
		/**
		 * @param d 要设置的 d。
		 */
		public void setD(BigDecimal d)
		{
			this.d = d;
		}
	}
	
	@Before
	public void before()
	{
		
	}
	
	@After
	public void after()
	{
		
	}

	/**
	 * Test method for 'Record.toBean(Class)'
	 */
	@Test
	public void testToBean()
	{
		Record record1 = new Record();
		record1.set("a", "1");
		record1.set("b", "hello");
		record1.set("c", "true");
		record1.set("d", "12345");
		record1.set("e", "a");
		
		try {
			TestBean bean = (TestBean)record1.toBean(TestBean.class);
			// "1" is parsed through Integer.parseInt into 1. Both sides are boxed, so Integer 1 is
			// compared with Long 1L.
			Assert.assertEquals(bean.getA(), 1L);
			Assert.assertTrue(bean.isC());
			// "12345" is converted with new BigDecimal into a value with scale 0, which equals new
			// BigDecimal(12345).
			Assert.assertEquals(bean.getD(), new BigDecimal(12345));
		}
		catch (Exception t) {
			Assert.fail(t.getMessage());
		}
		
		Record record2 = new Record();
		// Empty strings must not throw. Numbers and chars become null and keep their defaults, c
		// becomes false and b becomes "".
		record2.set("a", "");
		record2.set("b", "");
		record2.set("c", "");
		record2.set("d", "");
		record2.set("e", "");
		
		try {
			TestBean bean = (TestBean)record2.toBean(TestBean.class);
		}
		catch (Exception t) {
			Assert.fail(t.getMessage());
		}		
	}

	/**
	 * Test method for 'Record.fromBean(Object)'
	 */
	@Test
	public void testFromBean()
	{
		Assert.fail("Not yet implemented");
	}

}
