/*
 * Measures a file or a whole directory tree in bytes and reports the total in one of two forms: a
 * string with a unit chosen automatically, or a rounded number in a unit the caller picks. It can
 * also load a file into a Bitmap or a byte array. Both public size methods either walk the
 * directory or read the single file, log and swallow any exception, and pass the byte count to one
 * of the two FormetFileSize overloads. Measuring a path that does not exist creates an empty file
 * there.
 */
package cn.com.brivonia.chongqing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件大小获取工具类
 */
public class FileSizeUtil {

	/**
	 * Unit codes accepted by getFileOrFilesSize; any other value makes it return 0.0.
	 */
	public final static int SIZETYPE_B = 1;// 获取文件大小单位为B的double值

	public final static int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值

	public final static int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值

	public final static int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值

	/**
	 * 获取文件指定文件的指定单位的大小
	 * 
	 * @param filePath
	 *            文件路径
	 * @param sizeType
	 *            获取大小的类型1为B、2为KB、3为MB、4为GB
	 * @return double值的大小
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		// If measuring throws, blockSize stays 0, so a failure reads as an empty file rather than
		// as an error.
		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return FormetFileSize(blockSize, sizeType);
	}

	/**
	 * 获取指定文件或文件夹的大小,自动选择单位
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 带B、KB、MB、GB单位的字符串
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		File file = new File(filePath);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getFileSizes(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info", "获取失败!" + e.toString());
		}
		return FormetFileSize(blockSize);
	}

	/**
	 * 获取指定文件大小,文件不存在时创建空文件
	 */
	private static long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				// The size is the number of bytes still readable from a freshly opened stream, as
				// reported by available().
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			// A missing path is created as an empty file and counted as 0 bytes.
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 获取指定文件夹的大小(递归)
	 */
	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		// listFiles returns null when the path cannot be listed. The loop then throws, and the
		// public caller's catch reports 0 for the whole tree, dropping any partial sum.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 转换文件大小
	 */
	private static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero is handled first because the #.00 pattern would print it as .00. Values under 1 KB
		// still get two decimals, e.g. 512 gives 512.00B.
		if (fileS == 0) {
			return "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 转换文件大小,指定转换的类型
	 */
	private static double FormetFileSize(long fileS, int sizeType) {
		// The value is formatted to two decimals and parsed back, so it is rounded. For example
		// 100 bytes in MB becomes 0.0. The decimal point is '.' in every locale, as parsing needs.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		double fileSizeLong = 0;
		// A sizeType outside 1 to 4 falls to default and returns 0.0.
		switch (sizeType) {
		case SIZETYPE_B:
			fileSizeLong = Double.valueOf(df.format((double) fileS));
			break;
		case SIZETYPE_KB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
			break;
		case SIZETYPE_MB:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));
			break;
		case SIZETYPE_GB:
			fileSizeLong = Double.valueOf(df
					.format((double) fileS / 1073741824));
			break;
		default:
			break;
		}
		return fileSizeLong;
	}

	/**
	 * 把文件转换为bitmap
	 */
	public static Bitmap getBitMapFromFileName(String fileName) {
		FileInputStream inputStream = null;
		try {
			// decodeStream reads the stream before the finally block closes it.
			inputStream = new FileInputStream(fileName);
			return BitmapFactory.decodeStream(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return BitmapFactory.decodeStream(inputStream);
	}

	public static byte[] getByteFromFileName(String fileName) {
		File file = new File(fileName);
		//如果文件存在
		if(file.isFile()){
		  // the stream is closed on every path
		  try (FileInputStream inputStream = new FileInputStream(file)) {
			  // Copies the file in 1024-byte chunks into a growing in-memory buffer, so the whole
			  // file is held in memory. A path that is not a regular file, or a read error, yields
			  // null.
			  byte[] buffer = new byte[1024];
			  int len = 0;  
			  ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		      while((len=inputStream.read(buffer)) != -1){  
		            bos.write(buffer, 0, len);  
		        }  
		       
		      return bos.toByteArray();
		} catch (IOException e) {
			  e.printStackTrace();
		  }  
		  return null;  
		}else{
			   System.out.println("文件不存在！");  
			   return null;  
			  }  
	}

}
