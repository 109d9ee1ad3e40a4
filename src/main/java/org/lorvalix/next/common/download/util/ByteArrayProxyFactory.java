/*
 * Wraps byte content behind ByteArrayProxy so callers can write it once and read it back as a
 * stream. A shared singleton hands out proxies: the default one buffers in memory through a
 * DeferredFileOutputStream and spills to a uniquely named temp file past the threshold. The File
 * and UploadFile variants delegate to existing storage. Callers write through getOutputStream,
 * close it, read with getInputStream, then call destroy.
 */
package org.lorvalix.next.common.download.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.output.DeferredFileOutputStream;
import org.lorvalix.next.upload.UploadFile;

/**
 * 字节数组代理工厂
 */
public class ByteArrayProxyFactory {
	/**
	 * 字节数组大小阀值：默认1M
	 * 如果超过阀值，将保存到文件中
	 */
	public final int THRESHOLD = 1 * 1024 *1024;
	
	/**
	 * Eager singleton whose counter keeps temp file names distinct across every proxy it creates.
	 */
	private static ByteArrayProxyFactory instance = new ByteArrayProxyFactory();
	
	/**
	 * 获取ByteArrayProxyFactory实例
	 * @return ByteArrayProxyFactory的实例
	 */
	public static ByteArrayProxyFactory getInstance() {
		return instance;
	}
	
	/**
	 * 获取一个空的代理
	 * @return 一个空代理
	 */
	public ByteArrayProxy getProxy() {
		return this.getProxy(THRESHOLD);
	}
	
	/**
	 * 获取一个空代理
	 * @param threshold 文件阈值，单位字节
	 * @return 空代理
	 */
	public ByteArrayProxy getProxy(int threshold) {
		return new DefaultByteArrayProxy(threshold);
	}
	
	/**
	 * 获取一个包含输入流内容的代理对象，内容超过指定的阈值则使用文件中转
	 * @param input 输入流
	 * @return 一个包含内容的代理
	 */
	public ByteArrayProxy getProxy(InputStream input) {
		return getProxy(input, this.THRESHOLD);
	}
	
	/**
	 * 获取一个包含输入流内容的代理对象
	 * @param input 输入流
	 * @param threshold 文件阈值，单位字节
	 * @return 一个包含内容的代理
	 */
	public ByteArrayProxy getProxy(InputStream input, int threshold) {
		ByteArrayProxy proxy = new DefaultByteArrayProxy(threshold);
		OutputStream out = proxy.getOutputStream();
		int len = -1;
		byte[] buff = new byte[1024];
		try {
			// Copying stops at the first read returning 0 or less; on an IOException the trace is
			// printed and the proxy is returned with whatever was copied.
			while ((len=input.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return proxy;
	}
	
	/**
	 * 获取一个包含有指定的文件内容的代理
	 * @param file 为一个文件，读写流的操作都将基于这个文件
	 * @return 一个包含有指定的文件内容的代理
	 */
	public ByteArrayProxy getProxy(final File file) {
		// Reads and writes go straight to the file, and destroy deletes it.
		return new ByteArrayProxy() {
			public void destroy() {
				if (file.exists()) {
					file.delete();
				}
			}
			public InputStream getInputStream() {
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			public long getLength() {
				return file.length();
			}
			public OutputStream getOutputStream() {
				try {
					return new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
	
	/**
	 * 将一个文件装载到代理中
	 * @param file 上传的文件对象
	 * @return 一个包含指定文件的代理对象
	 */
	public ByteArrayProxy getProxy(final UploadFile file) {
		// Read-only view of the upload; destroy leaves cleanup to the upload itself.
		return new ByteArrayProxy() {
			public void destroy() {
				file.destroy();
			}
			public InputStream getInputStream() {
				try {
					return file.getInputStream();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			public long getLength() {
				return file.getFileSize();
			}
			public OutputStream getOutputStream() {
				throw new UnsupportedOperationException("该实现类没有实现这个方法");
			}
		};
	}
	
	/**
	 * 代理的默认实现类
	 */
	class DefaultByteArrayProxy implements ByteArrayProxy {
		/**
		 * Created lazily by getOutputStream, so getInputStream and getLength need that call first.
		 */
		private DeferredFileOutputStream _dfos = null;
		private int _sizeThreshold = -1;
		DefaultByteArrayProxy(int sizeThreshold) {
			_sizeThreshold = sizeThreshold;
		}
		public InputStream getInputStream() {
			// With the 1 MB default, 500 KB stays in memory, while 2 MB is read back from the temp
			// file; a missing file yields null.
			if (_dfos.isThresholdExceeded()) {
				try {
					return new FileInputStream(_dfos.getFile());
				} catch (FileNotFoundException e) {
					return null;
				}
			} else {
				return new ByteArrayInputStream(_dfos.getData());
			}
		}
		public OutputStream getOutputStream() {
			if (_dfos == null) {
				_dfos = new DeferredFileOutputStream(_sizeThreshold, getTempFile());
			}
			return _dfos;
		}
		public void destroy() {
			// The temp file exists only after the threshold was crossed, so in-memory content
			// needs no deletion.
			if (_dfos != null
					&& _dfos.getFile() != null
					&& _dfos.getFile().exists()) {
				_dfos.getFile().delete();
			}
		}
		public long getLength() {
			return _dfos.getByteCount();
		}
	}
	
	private short counter = 0;  
	/**
	 * 获取一个唯一Id
	 * @return 唯一Id标识
	 */
	private String getUniqueId() {
		synchronized (this) {  
			// A short wraps to -32768 after 32767; the next call sees it negative and restarts at
			// 1.
			if (counter < 0) {  
				counter = 0;  
			}
			counter++;  
			return System.currentTimeMillis() + "_" + counter;  
		}
	} 
	
	/**
	 * 创建临时文件
	 * @return 临时文件
	 */
	protected File getTempFile() {
		File tempDir = null;
		if (tempDir == null) {
			tempDir = new File(System.getProperty("java.io.tmpdir"));
		}
		String fileName = "dbap_" + getUniqueId() + ".tmp";
		File f = new File(tempDir, fileName);
		// Fallback deletion at JVM exit when destroy is never called.
		f.deleteOnExit();
		return f;
	}
}
