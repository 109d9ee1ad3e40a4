/*
 * Returns one fixed salt string for every user, whichever User is passed in. afterPropertiesSet
 * rejects a salt that is null or empty.
 */
package encoder;

import data.User;

/**
 * 盐串提供的实现
 * <p>
 * 盐串维护
 * <p>
 * 
 */


public class SystemWideSaltSource implements SaltSource {
	private String systemWideSalt;

	public SystemWideSaltSource() {			
	}

	public SystemWideSaltSource(String systemWideSalt) {
		this.systemWideSalt = systemWideSalt;
	}

	/**
	 * The user argument is ignored, so all users share this salt.
	 */
	public Object getSalt(User user) {
		return systemWideSalt;
	}

	public void setSystemWideSalt(String systemWideSalt) {
		this.systemWideSalt = systemWideSalt;
	}

	public String getSystemWideSalt() {
		return systemWideSalt;
	}

	@Override
	public String toString() {
		return this.systemWideSalt;
	}	

	public void afterPropertiesSet() throws Exception {
		// Passes only after a non-empty salt has been set through the constructor or the setter.
		if (this.systemWideSalt == null || "".equals(this.systemWideSalt)) {
			throw new IllegalArgumentException("A systemWideSalt must be set");
		}
		
	}

}
