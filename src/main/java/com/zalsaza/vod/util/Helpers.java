package com.zalsaza.vod.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Common methods to support common functionality across the download objects.
 * 
 */
public class Helpers {

    final static String TAG = "Helpers";

    /**
     * @param context app or activity context from which we get the main
     *            ConnectivityManager object
     * @return true if connected, boolean.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Stays false if no connectivity manager is available or it reports no networks.
        boolean connected = false;
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connec == null) {
            Log.w(TAG, "couldn't get connectivity manager");
        } else {

            NetworkInfo[] netInfoArr = connec.getAllNetworkInfo();
            if (netInfoArr != null) {
                for (int index = 0; index < netInfoArr.length; index++) {
                    // Any single connected network is enough. The loop does not stop at the first
                    // match, but the result is the same.
                    if (netInfoArr[index].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                    }
                }
            }

        }
        return connected;
    }

    /**
     * @param filename filename
     * @return mime type from the filename extension
     */
    public static String getMimeTypeFromFilename(String filename) { 
    	String type = "";
    	// getFileExtensionFromUrl gives back an extension without the dot, so the normal case
    	// passes something like "mp4".
    	String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
    	if(extension == null || extension.length() == 0)
    	{
    		// If the name has no '.', index is -1 and the whole name is kept. Otherwise the extension
    		// kept here has no leading dot, for example "mp4", like the branch above.
    		int index = filename.lastIndexOf('.');
    		extension = filename.substring(index + 1);
    	}
    	
        if (extension != null) {
            // If the extension is unknown, this returns null and overwrites the empty default.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension);
        }
        
        return type;
    }
    
    
    /**
     * @param filename filename
     * @return file size in bytes
     */ 
    public static long getFileSize(String filename)
    {
        File file = new File(filename);  
        // File.length gives 0 for a file that does not exist, so a missing file looks the same as
        // an empty one.
        long size = file.length();  
        return size;  
    }
    
    
    /**
    * @param txtfile  文本文件路径
    * @param charset  文件的编码格式
    * return  BufferedReader对象
    */
    public static BufferedReader openFileForRead(String txtfile, String charset) throws Exception
    {
        BufferedReader breader = null;
        
        try
        {
            // A null or empty path does not throw; the method returns null, so callers must check
            // for it.
            if (txtfile != null && txtfile.equals("") != true )
            {
                if (charset != null && charset.equals("") != true)
                {
                    breader = new BufferedReader(new InputStreamReader(new FileInputStream(txtfile), charset));
                }
                else
                {
                    // With no charset given, the reader uses the platform default encoding.
                    breader = new BufferedReader(new InputStreamReader(new FileInputStream(txtfile)));
                }
            }            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            
            // The exception is printed and then rethrown, so callers still see the failure.
            throw e;
        }    

        return breader;
    }
    
    /**
    *  BufferedReader对象 的关闭函数
    */
    public static void closeFileForRead(Object breader)
    {
        // Accepts any Object; anything that is not a BufferedReader is ignored without error.
        if (breader != null && breader instanceof BufferedReader)
        {
            BufferedReader breaderObj = ((BufferedReader) (breader));
            
            try
            {
                breaderObj.close();           
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }    
        
    
    /**
    * @param txtfile  文本文件路径
    * @param charset  文件的编码格式
    * return  PrintWriter对象
    */
    public static PrintWriter openFileForWrite(String txtfile, String charset, boolean isappend) throws Exception
    {
        PrintWriter pwriter = null;
        
        try
        {
            // As with reading, a null or empty path gives a null writer rather than an exception.
            if (txtfile != null && txtfile.equals("") != true )
            {
                //写文件
                if (charset != null && charset.equals("") != true)
                {
                    // isappend chooses between appending and truncating an existing file.
                    pwriter = new PrintWriter (new OutputStreamWriter(new FileOutputStream(txtfile, isappend), charset));
                }
                else
                {
                    pwriter = new PrintWriter (new OutputStreamWriter(new FileOutputStream(txtfile, isappend)));
                }
            }            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            
            throw e;
        }
        
        return pwriter; 
    }
    
    
    /**
    *  PrintWriter对象 的关闭函数
    */
    public static void closeFileForWrite(Object pwriter)
    {
        if (pwriter != null && pwriter instanceof PrintWriter)
        {
            PrintWriter pwriterObj = ((PrintWriter) (pwriter));
            try
            {
                // PrintWriter.close does not throw IOException, so this catch only handles runtime
                // exceptions.
                pwriterObj.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }    
   
    
    /**
     * @param filepath path of the file to check
     * @return true if a file or directory exists at this path, else false.
     */
    public static Boolean isFileExsist(String filepath)
    {  
        File file = new File(filepath); 
        return file.exists(); 
    } 
    
    
    /**
     * If the base dir does not exist, it is created;
     * returns the base dir as an abstract file.
     */
    public static File getBasePath() throws IOException {

        // Directory under external storage; it is created on first use.
        String BASE_PATH      = "bs2cache"; 
        File basePath= new File(Environment.getExternalStorageDirectory(),BASE_PATH);
        // mkdirs can fail, for example when storage is not mounted, and that failure becomes an
        // IOException.
        if (!basePath.exists() && !basePath.mkdirs()) {
            throw new IOException(String.format("%s cannot be created!", basePath.toString()));
        }
        // Also catches the case where an ordinary file already has this name.
        if (!basePath.isDirectory()) {
            throw new IOException(String.format("%s is not a directory!", basePath.toString()));
        }
        
        return basePath;
    }
    
    //delete file , if file exist ,
    public static boolean deleteFile(String sPath) {  
        boolean flag = false;  
        File file = new File(sPath);  
        // 路径为文件且不为空则进行删除  
        if (file.isFile() && file.exists()) {  
            // The return value of delete is ignored, so flag is true even when the delete fails.
            file.delete();  
            flag = true;  
        }  
        return flag;  
    } 
    
    
    public static Date StringToDate(String time) {  
        Date s = null;
        // 注意format的格式要与日期String的格式相匹配  
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
         // On a parse failure this returns null instead of throwing. A null time will throw.
         try {
		      s = dataformat.parse(time);
		     } catch (ParseException e1) {  
		      e1.printStackTrace();  
		    }
        return s;  
    } 
}
