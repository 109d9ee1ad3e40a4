/*
 * Copies a directory tree and re-encodes each regular file's text from GBK to UTF-8. main passes
 * fixed source and target directories to transform. transform recurses into each subdirectory,
 * creating a matching directory under the target first. It rewrites each file line by line into
 * the same name there.
 */
package org.lorvalix.gbk2utf8;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class Gbk2Utf8{
	/**
	 * @param args
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException {
		File src = new File("D:\\eclipse\\workspace\\web2.0\\loushang3.0-jdbc2222\\src\\java");
		File target = new File("D:\\eclipse\\workspace\\web2.0\\loushang3.0-jdbc2222\\ddd");
		transform(src,target);
	}

	public static void transform(File src,File target) throws IOException{

		// A missing source returns without creating or writing anything.
		if(!src.exists()){
			return;
		}
		File[] files = src.listFiles();
		for(int i = 0;i<files.length;i++){
			if(files[i].isDirectory()){
				File newsrc = new File(target, files[i].getName());
				newsrc.mkdir();
				transform(files[i],newsrc);
			}else if(files[i].isFile()){
					FileInputStream fis = new FileInputStream(files[i]);
					// The output keeps the source file's name, and FileOutputStream truncates any
					// existing content.
					File targetFile = new File(target, files[i].getName());
					targetFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(targetFile);
				
					BufferedReader br = new BufferedReader(new InputStreamReader(fis,"gbk"));
					String temp = null;
					PrintWriter pw = new PrintWriter(new OutputStreamWriter(fos,"utf-8"));
					// readLine strips line terminators and println writes the platform separator,
					// so original line endings may change.
					while((temp=br.readLine())!=null){
						pw.println(temp);
						pw.flush();
					}
					pw.flush();
					br.close();
					pw.close();
				}
			
		}
			
		
	}
	
}
