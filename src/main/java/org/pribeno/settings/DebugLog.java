/*
 * Appends timestamped debug lines to one text file per day in a JuikerLog folder on external
 * storage, and only while JuikerAccount reports debug mode. Both d overloads go through
 * publishLog, which adds the time to the front of the line. writeDebugLogToFile then names today's
 * file and creates the folder and file when the file is missing. WriteText appends the line in
 * UTF-8, opening and closing the file for each line.
 */
package org.pribeno.settings;

import android.content.Context;
import android.os.Environment;

import com.ixravel.basehttp.JuikerAccount;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.pribeno.util.TimeUtils;

public class DebugLog {
	
	/**
	 * Reads the debug flag through the given context; the two-argument overload asks without one.
	 */
	public static void d(Context Ctx, String TAG, String msgString) {
		if(true == JuikerAccount.isDebug(Ctx)){
			publishLog(TAG, msgString);
		}
	}

	public static void d(String TAG, String msgString) {
		if(true == JuikerAccount.isDebug()){
			publishLog(TAG, msgString);
		}
	}

	private static void publishLog(String TAG, String msgString) {
		// Lines look like '<time> : MyTag: message' with a trailing newline, and the time uses
		// TimeUtils' default format.
		writeDebugLogToFile(TimeUtils
				.getStringFormat(System.currentTimeMillis()) + " : " + TAG + ": " + msgString + "\n");
	}

	/**
	 * Appends the line to the log file of the current day.
	 */
	private static void writeDebugLogToFile(String debugString) {
		final String today = TimeUtils.getStringFormat(System.currentTimeMillis(), "yyyyMMdd");
		String fileDir = Environment.getExternalStorageDirectory().getPath()
				+ "/JuikerLog";
		String file = fileDir + "/" + today + ".txt";
		// Creation only runs when today's file is absent, so this path never lets createNewFile
		// delete earlier lines of the day.
		boolean isExist = exists(file);
		if (isExist == false) {
			mkDir(fileDir);
			createNewFile(file);
		}
		WriteText(debugString, file, "utf8", true);
	}

	private static boolean WriteText(String text, String path, String code,
			boolean append) {
		// Empty text writes nothing and returns false; null text throws here.
		if (text.equals("")) {
			return false;
		} else {
			File saveFile = new File(path);
			BufferedWriter bwr;
			try {
				bwr = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(saveFile, append), code));
				bwr.write(text);
				bwr.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println(path + "寫檔發生錯誤");
			}
			return false;
		}
	}

	private static void createNewFile(String path) {
		try {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean exists(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * Creates every missing directory along the path.
	 */
	private static String mkDir(String path) {
		// Splits on both slash kinds, skips empty segments and creates each growing prefix in
		// turn, so parents exist before children; directories that already exist are left alone.
		String[] pathDir = path.split("[/]|\\\\");
		StringBuffer tempPath = new StringBuffer();
		for (int i = 0; i < pathDir.length; i++) {
			if (!pathDir[i].equals("")) {
				tempPath.append(pathDir[i] + "/");
				File mdFile = new File(tempPath.toString());
				if (mdFile.isDirectory() == false) {
					mdFile.mkdir();
				}
			}
		}
		return tempPath.toString();
	}
}
