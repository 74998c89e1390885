/*
 * Stores any object with Java serialization in the file name under folder dir, and reads such a
 * file back as an Object for the caller to cast. Every I/O or class error is passed up to the
 * caller.
 */
package com.zaltetia.ultimateRemix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件 dir/name，以及从该文件读回.
 */
public class FileSerializabelUtil {

	public static Object ReadObject(String dir, String name) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, name)));
		try {
			return in.readObject();
		} finally {
			// Closing in finally releases the file even when readObject throws.
			in.close();
		}
	}

	public static void SaveObject(String dir, String name, Object obj) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}
}
