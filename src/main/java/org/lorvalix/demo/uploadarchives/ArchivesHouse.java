/*
 * Bean for the ARCHIVES_HOUSE table, keyed by id, that links stored content to an archive through
 * ARCHIVE_ID. userName is marked @Transient and is set only by ArchivesHouseQueryCommand from the
 * matching Archives row. content carries no @Column annotation, unlike id and archId.
 */
package org.lorvalix.demo.uploadarchives;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

@Table(tableName = "ARCHIVES_HOUSE", keyFields = { "id"})
public class ArchivesHouse extends StatefulDatabean{
	@Column(name="ID")
	private String id;
	@Column(name="ARCHIVE_ID")
	private String archId;
	@Transient
	private String userName;
	@SuppressWarnings("rawtypes")
	private UploadFile content;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@SuppressWarnings("rawtypes")
	public UploadFile getContent() {
		return content;
	}
	@SuppressWarnings("rawtypes")
	public void setContent(UploadFile content) {
		this.content = content;
	}
	public String getArchId() {
		return archId;
	}
	public void setArchId(String archId) {
		this.archId = archId;
	}

}
