package com.melvirex.duowan.mobile.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * file name and mime types util.
 */
public final class FileMimeUtils {

  private static Map<String, String> MIME_TYPES = new HashMap<String, String>();
  
  static {
    MIME_TYPES.put(".zip", "application/zip");
    
    MIME_TYPES.put(".bmp", "image/bmp");
    MIME_TYPES.put(".gif", "image/gif");
    MIME_TYPES.put(".jpe", "image/jpeg");
    MIME_TYPES.put(".jpeg", "image/jpeg");
    MIME_TYPES.put(".jpg", "image/jpeg");
    MIME_TYPES.put(".png", "image/png");
    
    MIME_TYPES.put(".speex", "audio/speex");
    MIME_TYPES.put(".spx", "audio/speex");
    MIME_TYPES.put(".aud", "audio/speex");
    
    
  }
  
  /**
   * get the extension string from path, always add '.' in front.
   */
  public static String getExtension(String path) {
    
    // find last index of '.'
    int li = path.lastIndexOf(".");
    
    // if we can not find, then result is certainly empty
    if (li == -1) {
      return "";
    }
    
    // convert to lower cased extension
    return path.toLowerCase().substring(li);
    
  }
  
  /**
   * get the real name of the file
   * 
   * @return file name, or null if the path has no '/'
   */
  public static String getFileName(String path) {
    if (path != null) {
      // lastIndexOf gives -1 with no '/', so start becomes 0 and null is returned; a trailing '/'
      // gives "".
      int start = path.lastIndexOf("/") + 1;
      if (start > 0) {
        return path.substring(start);
      }
    }
    return null;
  }
  
  /**
   * get mime type.
   */
  public static String getMimeType(String path) {
    
    // search mime types
    String ext = getExtension(path);
    String mine = MIME_TYPES.get(ext);
    
    // if can not find, return default
    if (mine == null) {
      mine = "*/*";
    }
    
    // just return result
    return mine;
    
  }
  
    /** @return true if file exists and is not empty, otherwise false. */
    public static boolean isFileReady(String file) {
        if (!EmptyChecks.isEmpty(file)) {
            try {
                File f = new File(file);
                // A zero-length file counts as not ready, so empty files are never uploaded.
                return (f.exists() && f.length() > 0);
            } catch (Exception e) {
            }
        }
        return false;
    }  

}
