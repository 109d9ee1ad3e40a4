/*
 * Holds an uploaded file, made either from a plain stream or from a Blob. A Blob stores the name
 * header in front of the file bytes. parseBlob reads the whole Blob into memory, reads the name
 * and type from that header, and sets the start offset of the file bytes and their size.
 */
package org.lorvalix.next.dao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.upload.UploadFile;
import org.lorvalix.persistent.util.domain.BaseJdbcDao;

/**
 * 上传的流文件
 * 
 *
 */

public class StreamLoadFile implements UploadFile {
	protected static final Log logger = LogFactory.getLog(BaseJdbcDao.class);
	
	private InputStream is = null;//文件的数据流
    private int inSize = 0;
    /**
     * Offset of the first file byte in getFileData(), or 0 when no header was found.
     */
    private int stIdx = 0;
    private String fileName = null;//包括文件名及后缀，如：aaa.xlsx
    private String fileType = null;
    private byte[] dataByte = null;
    
    public StreamLoadFile(InputStream is) {
    	this.is = is;
    }
	
	public StreamLoadFile(Blob blob) throws SQLException, IOException {
		parseBlob(blob);
	}
	
	public void destroy() {
		if(is != null) {
			try {
				is.close();
			} catch (IOException e) {
				logger.error("", e);
			}
		}
	}

	public String getContentType() {
		return fileType;
	}

	public byte[] getFileData() {
		return dataByte;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return null;
	}

	public int getFileSize() {
		return inSize;
	}
	
	/**
	 * 获取真实数据的起始位置(因为文件名也被存储在文件内)
	 * @return
	 */
	public int getStIdx(){
		return stIdx;
	}

	public InputStream getInputStream() throws FileNotFoundException, IOException {
		return is;
	}

	public void setContentType(String contentType) {
		fileType = contentType;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		inSize = fileSize;
	}
	
	public void parseBlob(Blob blob) throws SQLException, IOException {
		// The Blob length sets the buffer size, then inSize is reset and counts the bytes actually
		// read; the loop stops when the buffer is full or read returns 0 or -1.
		inSize = (int)blob.length();
		is = blob.getBinaryStream();
		byte[] blobBytes = new byte[inSize];
		inSize = 0;//读取的字节数，读满为止
		for (int n; inSize < blobBytes.length && (n = is.read(blobBytes, inSize, blobBytes.length - inSize)) > 0;) {
			inSize += n;
		}
		//如果没有读取到数据
        if(inSize <= 0) {
			logger.error("读取不到文件！");
			return;
		}
        //将数据流存储到dataByte对象中
        dataByte = blobBytes;
        //当第一位保存的数据为0时，则没有存储真实数据的起始位置
        stIdx = blobBytes[0] + 1;//存储真实数据的起始位置
        //存在文件名信息时
        if(stIdx > 1 && stIdx < inSize) {
        	//截取文件名称
        	byte[] bNT = new byte[stIdx-1];//保存文件名称
        	//复制文件名部分，不越过已读取的数据
        	for(int i=0; i<stIdx-1 && i<inSize-1; i++) {
        		// The header bytes after the length byte are copied, and the copy stops at the
        		// bytes already read.
        		bNT[i] = blobBytes[i+1];
        	}
			// For example, a first byte of 9 followed by "a.txt:txt" gives stIdx 10, file name
			// a.txt and type txt.
			String nameType = new String(bNT, "UTF-8");//存储的名称，格式为：文件名:文件类型
				//文件名称中包含“:”
				if(nameType.indexOf(":") != -1) {
					fileName = nameType.substring(0, nameType.indexOf(":"));//文件名称
					fileType = nameType.substring(nameType.indexOf(":") + 1);
					// The size then counts only the file bytes after the header.
					inSize = inSize-stIdx;
				}else {
					// Without a colon no name is set and the data counts as starting at 0.
					stIdx = 0;
				}
        }else {
        	stIdx = 0;
        }
	}
}
