/*
 * Declares a test entity mapped to T_GADGET through the Table, UUID and Column annotations, with
 * its DAO and an in-memory UploadFile used to write the PHOTO blob. Properties are plain getters
 * and setters. The DAO subclass only binds the default data source and names the entity class,
 * leaving the SQL to EntityDao.
 */
package org.lorvalix.next.dao;

import java.sql.Timestamp;

import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

/** An annotated entity of the tests' own (table T_GADGET). */
@Table(tableName = "T_GADGET", keyFields = "id")
public class Gadget extends StatefulDatabean {
    /**
     * The DAO fills this key on insert with a 20-character value, and keyFields in the Table
     * annotation names it as the key.
     */
    @UUID(length = 20)
    private String id;
    private String name;
    private Integer amount;
    private Timestamp madeAt;
    /**
     * Stored in the PHOTO blob column, which the download URL reads back by this column name.
     */
    @Column(name = "PHOTO")
    private UploadFile photo;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer getAmount() { return amount; }
    public void setAmount(Integer amount) { this.amount = amount; }
    public Timestamp getMadeAt() { return madeAt; }
    public void setMadeAt(Timestamp madeAt) { this.madeAt = madeAt; }
    public UploadFile getPhoto() { return photo; }
    public void setPhoto(UploadFile photo) { this.photo = photo; }

    public static class Dao extends EntityDao<Gadget> {
        /**
         * Binds the default data source in the constructor, so DaoFactory.getDao can build it with
         * no arguments.
         */
        public Dao() {
            setDataSource(org.lorvalix.persistent.jdbc.datasource.DataSourceFactory.defaultFactory.getDataSource());
        }

        public Class getEntityClass() {
            return Gadget.class;
        }
    }

    /** A file handed to the DAO, as an upload would be. */
    public static class Bytes implements UploadFile {
        /**
         * Name, type and bytes are fixed at construction; the setters below ignore their
         * arguments, and getFilePath returns the file name.
         */
        private final String name;
        private final String type;
        private final byte[] data;

        public Bytes(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }

        public String getContentType() { return type; }
        public void setContentType(String contentType) { }
        public int getFileSize() { return data.length; }
        public void setFileSize(int fileSize) { }
        public String getFileName() { return name; }
        public void setFileName(String fileName) { }
        public byte[] getFileData() { return data; }
        /**
         * Each call opens a new stream over the same array, so the data can be read more than
         * once.
         */
        public java.io.InputStream getInputStream() { return new java.io.ByteArrayInputStream(data); }
        public void destroy() { }
        public String getFilePath() { return name; }
    }
}
