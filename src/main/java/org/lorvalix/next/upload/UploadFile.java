package org.lorvalix.next.upload;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 该接口的实例代表上传的单个文件资源。
 */
public interface UploadFile {

    /**
     * @return Returns the contentType.
     */
    String getContentType();

    /**
     * @param contentType
     *            The contentType to set.
     */
    void setContentType(String contentType);

    /**
     * @return Returns the fileSize.
     */
    int getFileSize();

    /**
     * @param filesize
     *            The fileSize to set.
     */
    void setFileSize(int filesize);

    /**
     * @return Returns the fileName.
     */
    String getFileName();

    /**
     * @param fileName
     *            The fileName to set.
     */
    void setFileName(String fileName);

    /**
     * @return 返回文件的二进制内容
     * @throws FileNotFoundException
     *             文件找不到异常
     * @throws IOException
     *             IO异常
     */
    byte[] getFileData() throws FileNotFoundException, IOException;

    /**
     * @return 返回流
     * @throws FileNotFoundException
     *             文件找不到异常
     * @throws IOException
     *             IO异常
     */
    InputStream getInputStream() throws FileNotFoundException, IOException;

    /**
     * 删除文件资源。
     */
    void destroy();

    /**
     * 获取上传时提交的文件路径和文件名。
     * 
     * @return 文件路径和文件名
     */
    String getFilePath();
}
