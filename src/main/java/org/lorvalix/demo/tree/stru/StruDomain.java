/*
 * Implements IStruDomain by passing save straight to an injected StruDao's insert. The setter must
 * be called before save.
 */
package org.lorvalix.demo.tree.stru;

public class StruDomain implements IStruDomain {

 private StruDao struDao;

 public void save(Stru record) {
	 struDao.insert(record);		
 }

public StruDao getStruDao() {
	return struDao;
}

public void setStruDao(StruDao struDao) {
	this.struDao = struDao;
}
}
