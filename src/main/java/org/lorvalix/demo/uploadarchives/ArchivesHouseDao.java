/*
 * DAO for ArchivesHouse, whose save inserts one bean through the inherited insert.
 */
package org.lorvalix.demo.uploadarchives;

import org.lorvalix.next.dao.EntityDao;

public class ArchivesHouseDao extends EntityDao<ArchivesHouse>{
	@Override
	public Class getEntityClass() {
		return ArchivesHouse.class;
	}
	public void save(ArchivesHouse bean) {
		this.insert(bean);
	}
}
