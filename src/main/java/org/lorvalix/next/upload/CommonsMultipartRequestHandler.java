package org.lorvalix.next.upload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.commons.prefs.Preferences;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.mvc.Messages;
import org.lorvalix.next.web.ApplicationContextHolder;

/**
 * Commons Fileload-based implementation of the MultipartRequestHandler interface.
 */
public class CommonsMultipartRequestHandler implements MultipartRequestHandler {
    /**
     * Request parameter key representing maximum file size in bytes.
     */
    public static final String UPLOAD_SIZEMAX = "upload.sizeMax";

    /**
     * Request parameter key representing the directory path for temp files prior to writes to disk.
     */
    public static final String UPLOAD_TEMPDIR = "upload.tempDir";

    /**
     * Request parameter key representing the critical size in bytes for writing to disk.
     */
    public static final String UPLOAD_SIZETHREADSHOLD = "upload.sizeThreadshold";

    /**
     * The default maximum data size
     */
    public static final long DEFAULT_SIZE_MAX = 5 * 1024 * 1024L;

    /**
     * The default size beyond which files are written directly to disk.
     */
    public static final int DEFAULT_SIZE_THRESHOLD = 256 * 1024;

    /**
     * The default logging implementation class.
     */
    protected static Log log = LogFactory.getLog(CommonsMultipartRequestHandler.class);

    /**
     * All elements of this multipart request.
     */
    private Hashtable elementsAll;

    /**
     * The file elements of this multipart request.
     */
    private Hashtable elementsFile;

    /**
     * The text elements of this multipart request.
     */
    private Hashtable elementsText;

    /**
     * Every file element of this multipart request, including those sharing a field name.
     */
    private List uploadFiles;

    /**
     * Defaults use the convertSizeToBytes format. They are replaced by preferences in the
     * constructor when set.
     */
    private String sizeMax = "5M";

    private String sizeThreadshold = "256K";

    /**
     * Default constructor.
     */
    public CommonsMultipartRequestHandler() {
        // Limits are read once per instance. The temp directory is read again on every request in
        // getRepositoryPath.
        Preferences node = ApplicationContextHolder.getApplicationContext().getSystemPreferences().node("/");
        String tempSizeThreshold = node.get(UPLOAD_SIZETHREADSHOLD, null);
        if (tempSizeThreshold != null) {
            sizeThreadshold = tempSizeThreshold;
        }

        String tempSizeMax = node.get(UPLOAD_SIZEMAX, null);
        if (tempSizeMax != null) {
            sizeMax = tempSizeMax;
        }
    }

    /**
     * Parses a <code>MultipartRequestWrapper</code> HTTP servlet request to identify the multipart elements contained
     * within it. This method must not be called more than once on a given handler instance.
     * 
     * @param request
     *            The current request.
     * @throws ServletException
     */
    public void handleRequest(HttpServletRequest request) throws ServletException {
        // Parsed text fields and files are pushed into the wrapper, so no other request type is
        // accepted.
        if (!(request instanceof MultipartRequestWrapper)) {
            throw new IllegalArgumentException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.113",
                    "request不是MultipartRequestWrapper类型对象."));
        }

        ServletFileUpload upload = new ServletFileUpload();
        DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();

        // set the size threshold
        fileItemFactory.setSizeThreshold((int) getSizeThreshold());

        // set the repository
        fileItemFactory.setRepository(new File(getRepositoryPath()));

        // The threshold reaches the factory narrowed to int. The factory must be attached before
        // parseRequest.
        upload.setFileItemFactory(fileItemFactory);
        upload.setSizeMax(getSizeMax(request));

        // The tables are created here, so the getters return null until handleRequest runs.
        elementsText = new Hashtable();
        elementsFile = new Hashtable();
        elementsAll = new Hashtable();
        uploadFiles = new ArrayList();

        List items = null;

        try {
            items = upload.parseRequest(request);
        } catch (FileUploadBase.SizeLimitExceededException e) {
            // Special handling for uploads that are too big:
            // log the output
            log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.114", "Upload content size exceeds the limit"), e);
            // This catch must stay ahead of FileUploadException, because it is a subclass. The
            // user sees the limit formatted, for example 5242880 as "5.00M".
            String info = Messages.getClientBundle().getLocaleMsg("FRAMEWORK.MVC.115", "上传内容大小超出限制:{0}",
                    new Object[] { ConvertBytesToKMG(upload.getSizeMax()) });
            throw new BusinessException(info);
        } catch (FileUploadException e) {
            // 通过错误信息判断是否超出大小限制
            if (e.getMessage().endsWith("size exceeds allowed range")) {
                // Other size failures are detected only by the message text. They are reported
                // with the raw byte count, not the formatted one.
                throw new MaxLengthExceededException(upload.getSizeMax() + "");
            }

            log.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.116", "Failed to parse multipart request"), e);
            throw new ServletException(e);
        }

        // Items come in submission order, so repeated text fields collect their values in that
        // order.
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            FileItem item = (FileItem) iter.next();

            if (item.isFormField()) {
                // commons provides access to file data as well, so we must test isFormField , not
                // just !=null.
                addTextParameter(request, item);
            } else {
                addFileParameter(request, item);
            }
        }
    }

    /**
     * Uses binary units and two decimals, with formatting in the default locale. 1023 gives
     * "1023B", 1536 gives "1.50K" and 5242880 gives "5.00M".
     */
    public String ConvertBytesToKMG(long size) {
        StringBuffer sb = new StringBuffer("");
        long KB = 1024;
        long MB = KB * KB;
        long GB = KB * MB;

        if (size >= GB) {
            sb.append(String.format("%.2f", ((double) size) / GB));
            sb.append('G');
        } else {
            if (size >= MB) {
                sb.append(String.format("%.2f", ((double) size) / MB));
                sb.append('M');
            } else {
                if (size >= KB) {
                    sb.append(String.format("%.2f", ((double) size) / KB));
                    sb.append('K');
                } else {
                    sb.append(size);
                    sb.append('B');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns a <code>Hashtable</code> of all text elements for this multipart request.
     * 
     * @return The <code>Hashtable</code> of text elements.
     */
    public Hashtable getTextElements() {
        return this.elementsText;
    }

    /**
     * Returns a <code>Hashtable</code> of all file elements for this multipart request.
     * 
     * @return The <code>Hashtable</code> of file elements.
     */
    public Hashtable getFileElements() {
        return this.elementsFile;
    }

    /**
     * Returns a <code>Hashtable</code> of all elements for this multipart request.
     * 
     * @return The <code>Hashtable</code> of all elements.
     */
    public Hashtable getAllElements() {
        return this.elementsAll;
    }

    /**
     * Destroys all file elements and deletes any temp files associated with this multipart request.
     */
    public void rollback() {
        // 如果存在temp file，则删除它，释放其资源
        Iterator iter = uploadFiles.iterator();

        while (iter.hasNext()) {
            UploadFile formFile = (UploadFile) iter.next();

            formFile.destroy();
        }
    }

    /**
     * Destroys all file elements and deletes any temp files associated with this multipart request.
     */
    public void finish() {
        // Same as rollback. Uploaded temp contents are gone once the request is finished.
        this.rollback();
    }

    /**
     * Converts a size String to bytes. The format of the string is a floating point number followed by K, M, or G,
     * signifying kilobyte, megabyte, gigabyte respectively. If no letter is present, bytes is the default. If an
     * invalid string is passed in, the default value is returned. A string of "86G" would return 92341796864 bytes.
     * 
     * @param sizeString
     *            the string to be converted
     * @param defaultSize
     *            size to use if the conversion does not succeed
     * 
     * @return the number of bytes represented by the sizeString
     */
    protected long convertSizeToBytes(String sizeString, long defaultSize) {
        // Suffixes are upper case only. A fraction is allowed, so "1.5M" gives 1572864. A
        // lowercase "5m" fails to parse and falls back to the default.
        int multiplier = 1;

        if (sizeString.endsWith("K")) {
            multiplier = 1024;
        } else if (sizeString.endsWith("M")) {
            multiplier = 1024 * 1024;
        } else if (sizeString.endsWith("G")) {
            // 1024^3 = 1073741824 still fits in an int.
            multiplier = 1024 * 1024 * 1024;
        }

        if (multiplier != 1) {
            sizeString = sizeString.substring(0, sizeString.length() - 1);
        }

        double size = 0;

        try {
            size = Double.parseDouble(sizeString);
        } catch (NumberFormatException nfe) {
            log.warn(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.117",
                    "错误的文件大小设置 ({0}). 使用默认值.", new Object[] { sizeString }));
            size = defaultSize;
            // The default is already in bytes and must not be scaled by the suffix.
            multiplier = 1;
        }

        // Fractional bytes are truncated, so "0.5K" gives 512 and "1.1K" gives 1126.
        return (long) (size * multiplier);
    }

    /**
     * Adds a form field, which comes as a text element, to the elements collection
     * 
     * @param request
     *            The HTTP request.
     * @param item
     *            The FileItem containing the form data.
     */
    protected void addTextParameter(HttpServletRequest request, FileItem item) {
        String name = item.getFieldName();
        String value = null;

        try {
            // A null or unsupported request encoding ends in the fallback, which uses the item's
            // default charset.
            value = item.getString(request.getCharacterEncoding());
        } catch (Exception e) {
            value = item.getString();
        }

        // Add the text parameter to the parameters hash for the MultipartRequestWrapper to use.
        if (request instanceof MultipartRequestWrapper) {
            MultipartRequestWrapper wrapper = (MultipartRequestWrapper) request;
            wrapper.setParameter(name, value);
        }

        // Add/append the text parameter to this object's string array
        String[] oldArray = (String[]) elementsText.get(name);
        String[] newArray;

        // Each repeat of a name grows the array by one and keeps earlier values.
        if (oldArray != null) {
            newArray = new String[oldArray.length + 1];
            System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
            newArray[oldArray.length] = value;
        } else {
            newArray = new String[] { value };
        }

        elementsText.put(name, newArray);
        // A text field replaces any file entry of the same name in elementsAll.
        elementsAll.put(name, newArray);
    }

    /**
     * Adds a form field, which comes as a file, to the elements collection
     * 
     * @param item
     *            The FileItem containing the form data.
     */
    protected void addFileParameter(HttpServletRequest request, FileItem item) {
        // If the file's size is 0, ignore it.
        if (item.getSize() > 0) {
            // An empty file input is absent from the tables and from the wrapper, so absence means
            // no file was chosen.
            UploadFile formFile = new CommonsFormFile(item);

            // Add the FormFile to the parameters hash for the MultipartRequestWrapper to use.
            if (request instanceof MultipartRequestWrapper) {
                MultipartRequestWrapper wrapper = (MultipartRequestWrapper) request;
                wrapper.addUploadFile(item.getFieldName(), formFile);
            }

            // Add the file to this object's element collections.
            elementsFile.put(item.getFieldName(), formFile);
            uploadFiles.add(formFile);
            // A later file with the same field name replaces the earlier one in both tables.
            elementsAll.put(item.getFieldName(), formFile);
        }
    }

    /**
     * Returns the maximum size permitted for the request in bytes. This value is read from the upload.sizeMax
     * setting, unless the request carries its own value. A value set as a request attribute replaces the setting;
     * a value sent as a request parameter may only lower it.
     * 
     * @return The maximum size, in bytes.
     */
    protected long getSizeMax(HttpServletRequest request) {
        // The request attribute wins outright, even when it is larger. The request parameter can
        // only tighten the limit. With 5M configured, "1M" gives 1048576 and "10M" is ignored.
        long configured = convertSizeToBytes(this.sizeMax, DEFAULT_SIZE_MAX);
        String sizeOfAttribute = (String) request.getAttribute("org.lorvalix.upload.exceedsize.key");
        if (sizeOfAttribute != null) {
            return convertSizeToBytes(sizeOfAttribute, DEFAULT_SIZE_MAX);
        }
        String sizeOfRequest = request.getParameter("org.lorvalix.upload.exceedsize.key");
        if (sizeOfRequest != null) {
            long requested = convertSizeToBytes(sizeOfRequest, DEFAULT_SIZE_MAX);
            // A negative size means no limit. It is never accepted from a parameter, but a
            // negative configured value lets any non-negative request size through.
            if (requested >= 0 && (configured < 0 || requested < configured)) {
                return requested;
            }
        }

        return configured;
    }

    /**
     * Returns the size in bytes beyond which files are written directly to disk. This value is based on the
     * upload.sizeThreadshold setting.
     * 
     * @return The size above which files are written directly to disk.
     */
    protected long getSizeThreshold() {
        return convertSizeToBytes(this.sizeThreadshold, DEFAULT_SIZE_THRESHOLD);
    }

    /**
     * Returns the path to the temporary directory to be used for uploaded files which are written to disk. This value is
     * read from the upload.tempDir setting.
     * 
     * @return The path to the temporary directory.
     */
    protected String getRepositoryPath() {
        String tempDir = null;

        // Read on every call, so a changed upload.tempDir applies without a new handler. An empty
        // value falls back to java.io.tmpdir.
        Preferences node = ApplicationContextHolder.getApplicationContext().getSystemPreferences().node("/");
        tempDir = node.get(UPLOAD_TEMPDIR, null);
        if (tempDir == null || tempDir.length() == 0) {
            if (tempDir == null || tempDir.length() == 0) {
                tempDir = System.getProperty("java.io.tmpdir");
            }
        }
        if (log.isDebugEnabled())
            log.debug(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.118", "File upload temp dir: ")
                    + tempDir);

        return tempDir;
    }

    // -----------------------------------------------------inner class
    static class CommonsFormFile implements UploadFile {
        FileItem fileItem;

        /**
         * Read-only view of a FileItem. Every setter throws UnsupportedOperationException.
         */
        public CommonsFormFile(FileItem fileItem) {
            this.fileItem = fileItem;
        }

        /**
         * Returns the content type for this file.
         * 
         * @return A String representing the content type.
         */
        public String getContentType() {
            return fileItem.getContentType();
        }

        /**
         * Not supported.
         */
        public void setContentType(String contentType) {
            throw new UnsupportedOperationException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.119",
                    "not supported."));
        }

        /**
         * Returns the size, in bytes, of this file.
         * 
         * @return The size of the file, in bytes.
         */
        public int getFileSize() {
            return (int) fileItem.getSize();
        }

        /**
         * Not supported.
         */
        public void setFileSize(int filesize) {
            throw new UnsupportedOperationException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.119",
                    "not supported."));
        }

        /**
         * Returns the (base) name of this file.
         * 
         * @return The (base) name of the file.
         */
        public String getFileName() {
            // Strips the path that the client sent, keeping only the base name.
            return getBaseFileName(fileItem.getName());
        }

        /**
         * Not supported.
         */
        public void setFileName(String fileName) {
            throw new UnsupportedOperationException(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.MVC.119",
                    "not supported."));
        }

        /**
         * Returns the file's contents in byte form.
         * 
         * @return A byte array containing the file data.
         */
        public byte[] getFileData() throws FileNotFoundException, IOException {
            return fileItem.get();
        }

        /**
         * Gives stream to uploaded file contents.
         */
        public InputStream getInputStream() throws FileNotFoundException, IOException {
            return fileItem.getInputStream();
        }

        /**
         * Destroys the file by deleting its temporary contents.
         */
        public void destroy() {
            fileItem.delete();
        }

        /**
         * Provides access to the base filename of a path string. For example, given "C:\home\foo.tmp", this will
         * return "foo.tmp".
         */
        protected String getBaseFileName(String filePath) {
            // File.getName strips the server's separators first. A Windows path with a drive colon
            // or a double backslash is then cut after its last backslash, so "C:\home\foo.tmp"
            // gives "foo.tmp" on any platform.
            String fileName = new File(filePath).getName();
            int colonIndex = fileName.indexOf(":");

            if (colonIndex == -1) {
                colonIndex = fileName.indexOf("\\\\");
            }

            int backslashIndex = fileName.lastIndexOf("\\");

            if ((colonIndex > -1) && (backslashIndex > -1)) {
                fileName = fileName.substring(backslashIndex + 1);
            }

            return fileName;
        }

        /**
         * Returns the name of the file.
         * 
         * @return The String for this FormFile.
         */
        public String toString() {
            return getFileName();
        }

        public String getFilePath() {
            // The name exactly as the client sent it, path included.
            return fileItem.getName();
        }
    }
}
