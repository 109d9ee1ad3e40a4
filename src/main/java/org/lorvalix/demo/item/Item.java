/*
 * Maps a row of table ITEM through @Table, keyed by id. The image property is an UploadFile, which
 * JavaTypeToSqlTypeUtil maps to Types.BLOB, while name is plain text.
 */
package org.lorvalix.demo.item;

import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

/**
 * 商品（表 ITEM），图片存为 BLOB
 */
@Table(tableName = "ITEM", keyFields = "id")
public class Item extends StatefulDatabean {

	private String id;

	private String name;

	private UploadFile image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UploadFile getImage() {
		return image;
	}

	public void setImage(UploadFile image) {
		this.image = image;
	}
}
