/*
 * Reports whether a path names an existing file, turning any exception raised while checking into
 * false.
 */
package com.zalvobex.printsdk.codec;

import java.io.File;

public class FileChecker {
	public static boolean fileExists(String filename){
		File file = null;
		try{
			file = new File(filename);
			if(!file.exists()) return false;
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
