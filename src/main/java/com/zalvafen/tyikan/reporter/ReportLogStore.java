/*
 * Stores and retrieves text files in the app's private internal storage through one lazily created
 * shared instance. readLog joins every line of a named file into a single string, writeLog
 * replaces a file's contents with a string, and deleteLog removes the file. Each method works
 * through the Context passed to it, so the instance keeps no state of its own.
 */
package com.zalvafen.tyikan.reporter;

import android.content.Context;

import com.zalvafen.tyikan.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReportLogStore {

	/**
	 * 文件记录工具类<br>
	 * 
	 */
	
	private static final String TAG = ReportLogStore.class.getSimpleName();

	private static ReportLogStore instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ReportLogStore getInstance() {
		if (instance == null) {
			instance = new ReportLogStore();
		}
		return instance;
	}

	/**
	 * 读取日志内容
	 * 
	 * @param filename
	 *            日志文件名
	 * @return 日志内容
	 */
	public String readLog(String filename, Context context) {
		// Stays empty and is returned as "" when context is null, the file does not exist, or
		// reading fails partway, because the result is assigned only after the whole loop
		// completes.
		String result = "";

		FileInputStream inStream = null;
		StringBuffer sb = new StringBuffer();

		if (context != null) {
			try {
				inStream = context.openFileInput(filename);
				InputStreamReader inputStreamReader = new InputStreamReader(
						inStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine strips line terminators and nothing is appended in their place, so
					// a file holding "a\nb" is returned as "ab".
					sb.append(line);
				}
				result = sb.toString();
			} catch (FileNotFoundException e) {
				Logger.info(TAG, "no found file+" + filename);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing the underlying stream releases the file handle that the reader chain
				// wraps.
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	/**
	 * 将内容写入文件
	 * 
	 * @param context
	 *            应用运行上下文
	 * @param filename
	 *            文本文件名称
	 * @param result
	 *            写入内容
	 */
	public void writeLog(Context context, String filename, String result) {

		FileOutputStream outStream = null;

		try {
			// MODE_PRIVATE truncates any existing file of that name, so each write replaces the
			// previous contents. getBytes encodes with the platform default charset.
			outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			outStream.write(result.getBytes());
			Logger.info("Reporter", "write success" + filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 删除日志文件
	 * 
	 * @param context
	 *            应用运行上下文
	 * @param filename
	 *            日志文件名
	 */
	public void deleteLog(Context context, String filename) {
		// The boolean returned by deleteFile is ignored, so a missing file passes silently.
		context.deleteFile(filename);
	}

}
