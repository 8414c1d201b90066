/*
 * Reads a whole asset file into one String by decoding each chunk of bytes with the platform
 * default charset, and returns null if opening or reading fails.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
	
	public static String getFromAssets(Context context, String fileName){
		StringBuffer result = new StringBuffer();
		InputStream is = null;
	        try { 
	            is = context.getResources().getAssets().open(fileName); 
	            // available() only sizes the buffer; the loop still reads until end of stream, so
	            // a low estimate just costs extra passes.
	            int lenght = is.available(); 
	            // at least 1 KB, so an empty asset reads -1 at once instead of 0 forever
	            byte[]  buffer = new byte[Math.max(lenght, 1024)]; 
	            //put data to buffer from InputStream
	            int len;
	            while ((len = is.read(buffer))!=-1) {
	            	result.append(new String(buffer,0,len));
				}
	        } catch(Exception e){ 
	            e.printStackTrace(); 
	            // The finally block still runs after this return, so the stream is closed on
	            // failure too.
	            return null;
	        }
	        finally { 
	            try { 
	            	if (is!=null) {
	            		is.close(); 
					}
	                
	            } catch (IOException e) { 
	                e.printStackTrace(); 
	            } 
	        } 
	        return result.toString(); 
	}
}
