/*
 * Gives callers one protected method per video-service request: upload, delete, file list, file
 * info, video URL, play URL, alias, file count, and watermark upload, set and list. Each method
 * follows the same path. It creates a fresh inner task from a new ProtocalImplyTask. It wraps the
 * caller's EventListener in a TaskImplyListener named after that task. It then fills a TaskParams
 * with string keys and calls execute. No method returns anything, so the EventListener is the only
 * channel the caller hands over for outcomes. The engine's own state is the appid and AppInfo
 * fixed at construction, plus one static log.
 */
package com.zalsaza.vod.util;

import com.zalsaza.vod.EventListener;
import com.zalsaza.vod.log.AndroidLogDelegate;
import com.zalsaza.vod.log.VodLog;
import com.zalsaza.vod.protocal.AppInfo;
import com.zalsaza.vod.task.ProtocalImplyTask;
import com.zalsaza.vod.task.TaskParams;

public class Bs2Engine 
{   
	/**
	 * Static, so every Bs2Engine shares this one logger; calling SetLogLevel on any instance
	 * changes the level for all of them.
	 */
	private static AndroidLogDelegate log = new AndroidLogDelegate(); 
    /**
     * Created once per engine in the constructor; the same object goes under "appinfo" to both
     * FileUpload and WaterMarkUpload.
     */
    private AppInfo appInfo = null;
    /**
     * Sent as "appid" by upload, file list, file count, watermark upload and watermark list;
     * VideoGetURL ignores it and uses the appid its caller passes.
     */
    private String m_appid = null;
    private String SdkVersion="1.0.0";
	
	/**
	 * Protected, so engines are created only by subclasses or by code in this package.
	 */
	protected Bs2Engine(String appid)
	{
        appInfo = new AppInfo();
        m_appid= appid;
	}
	
	
	/**
	 * Acts on the static log, not on this instance alone.
	 */
	protected void SetLogLevel(int logLevel)
	{
		log.setLogLevel(logLevel);
	}
		
    protected String GetSdkVersion()
    {
        return SdkVersion;
    }
    
	/**
	 * Static, so the shared logger can be read before or without any engine.
	 */
	public static VodLog GetLog()
	{
	    return log;		
	}
	

	//for fileupload
    protected void FileUpload(String filename, Boolean deleteflag, String authtoken, String remotefilename,String zonehost, boolean isAutoTrans, EventListener evtlistener)
    {
        // A new outer ProtocalImplyTask is built only to create the inner task, and each call gets
        // its own task, so nothing is reused between requests.
        ProtocalImplyTask.UploadFileTask m_uploadfile = (new ProtocalImplyTask()).new UploadFileTask();
        // The listener takes the task's name, so it can only be built after the task exists; it is
        // attached before execute is called further down.
        m_uploadfile.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_uploadfile.GetTaskName(), evtlistener));

        // Keys are plain strings with no compile-time check, so a misspelled key is not caught
        // here.
        TaskParams params = new TaskParams();
        params.setValue("appinfo", appInfo);
        params.setValue("filename", filename);
        params.setValue("appid", m_appid);
        // Boxed Boolean, passed as given, so a null deleteflag reaches the task unchanged.
        params.setValue("deleteflag", deleteflag);
        params.setValue("authtoken", authtoken);
        params.setValue("remotefile", remotefilename);
        params.setValue("zonehost", zonehost);
        params.setValue("isautotrans", isAutoTrans);
        
        // Returns nothing; any result is left to the listener set above.
        m_uploadfile.execute(params);
    }

	/**
	 * Unlike the listing calls, delete sends no appid, only the file id and token.
	 */
	protected void  FileDelete(String cvodid, String authtoken, EventListener evtlistener)
	{
		ProtocalImplyTask.DeleteFileTask m_deletefile = (new ProtocalImplyTask()).new DeleteFileTask();
		m_deletefile.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_deletefile.GetTaskName(), evtlistener));
		
		TaskParams params = new TaskParams();
		params.setValue("cvodid", cvodid);
		params.setValue("authtoken", authtoken);
		m_deletefile.execute(params);
	}

    /**
     * The page numbers are autoboxed and passed with no range check; negative or zero values go
     * through as they are.
     */
    protected void VideoGetFileList(int pageindex, int pagecount, String authtoken, EventListener evtlistener) 
    {
        ProtocalImplyTask.GetFileListTask m_getlistfile = (new ProtocalImplyTask()).new GetFileListTask();
        m_getlistfile.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_getlistfile.GetTaskName(), evtlistener));
        TaskParams params = new TaskParams();
        params.setValue("appid", m_appid);
        params.setValue("authtoken", authtoken);
        params.setValue("pageindex", pageindex);
        params.setValue("pagecount", pagecount);
        m_getlistfile.execute(params);
	}

	protected void VideoGetFileInfo(String cvodid, String authtoken,EventListener evtlistener)
	{
		ProtocalImplyTask.GetFileInfoTask m_getfileinfo = (new ProtocalImplyTask()).new GetFileInfoTask();
		m_getfileinfo.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_getfileinfo.GetTaskName(), evtlistener));
		TaskParams params = new TaskParams();
		params.setValue("cvodid", cvodid);
		params.setValue("authtoken", authtoken);
		m_getfileinfo.execute(params);
	}
	
    /**
     * Takes appid as an argument instead of using m_appid, so a caller can ask under a different
     * app id than the engine's.
     */
    protected void VideoGetURL(String cvodid, int quality, String appid,String authtoken,EventListener evtlistener) 
    {
        ProtocalImplyTask.GetVideoURLTask m_getvideourl = (new ProtocalImplyTask()).new GetVideoURLTask();
        m_getvideourl.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_getvideourl.GetTaskName(), evtlistener));
        TaskParams params = new TaskParams();
        params.setValue("cvodid", cvodid);
        params.setValue("quality", quality);
        params.setValue("appid", appid);
        params.setValue("authtoken", authtoken);
        m_getvideourl.execute(params);
    }
    
    /**
     * Size, play type and autoplay flag are plain ints forwarded unchecked; their meaning is left
     * to the task.
     */
    protected void VideoGetFilePlayUrl(String cvodid, int playtype, int width, int height,int autoplay, String authtoken, EventListener evtlistener) 
    {
        ProtocalImplyTask.GetFilePlayUrlTask m_getfileplayurl = (new ProtocalImplyTask()).new GetFilePlayUrlTask();
        m_getfileplayurl.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_getfileplayurl.GetTaskName(), evtlistener));
        TaskParams params = new TaskParams();
        params.setValue("cvodid", cvodid);
        params.setValue("authtoken", authtoken);
        params.setValue("playtype", playtype);
        params.setValue("width", width);
        params.setValue("height", height);
        params.setValue("autoplay", autoplay);
        m_getfileplayurl.execute(params);
    }
	
	/**
	 * The alias is forwarded as given, with no null or empty check.
	 */
	protected void VideoSetFileAlias(String cvodid, String alias, String authtoken, EventListener evtlistener)
	{
		ProtocalImplyTask.SetFileAliasTask m_setfilealias= (new ProtocalImplyTask()).new SetFileAliasTask();
		m_setfilealias.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_setfilealias.GetTaskName(), evtlistener));
		
		TaskParams params = new TaskParams();
		params.setValue("cvodid", cvodid);
		params.setValue("authtoken", authtoken);
		params.setValue("alias", alias);
		m_setfilealias.execute(params);
	}
	
    /**
     * Needs only the engine's appid and the token.
     */
    protected void VideoGetFilesCount(String authtoken, EventListener evtlistener) 
    {
        ProtocalImplyTask.GetFilesCountTask m_getfilescount = (new ProtocalImplyTask()).new GetFilesCountTask();
        m_getfilescount.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_getfilescount.GetTaskName(), evtlistener));
        TaskParams params = new TaskParams();
        params.setValue("appid", m_appid);
        params.setValue("authtoken", authtoken);
        m_getfilescount.execute(params);
    }

	/**
	 * Sends appInfo like FileUpload, plus a pinnum that SetWaterMark later takes as an argument.
	 */
	protected void  WaterMarkUpload(String filename, int pinnum, String authtoken, EventListener evtlistener)
	{
		ProtocalImplyTask.WaterMarkUploadTask m_uploadwatermark = (new ProtocalImplyTask()).new WaterMarkUploadTask();
		m_uploadwatermark.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_uploadwatermark.GetTaskName(), evtlistener));
		
		TaskParams params = new TaskParams();
		params.setValue("appinfo", appInfo);
		params.setValue("filename", filename);
		params.setValue("pinnum", pinnum);
        params.setValue("appid", m_appid);
        params.setValue("authtoken", authtoken);
		m_uploadwatermark.execute(params);
	}
			
	/**
	 * Every int is autoboxed under a key of the same name; nothing here checks the values.
	 */
	protected void SetWaterMark(String cvodid, 
									int    pinnum , 
									int    position , 
									int    offsetw , 
									int    offseth , 
									int    scalw, 
									int    scalh, 
									int    scalerate, 
									String authtoken, 
									EventListener evtlistener )
	{
		ProtocalImplyTask.SetWaterMarkTask m_watermarkset = (new ProtocalImplyTask()).new SetWaterMarkTask();
		m_watermarkset.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_watermarkset.GetTaskName(), evtlistener));
		
		TaskParams params = new TaskParams();
		params.setValue("pinnum", pinnum);
		params.setValue("cvodid", cvodid);
		params.setValue("authtoken", authtoken);
		params.setValue("position", position);
        params.setValue("offsetw", offsetw);
        params.setValue("offseth", offseth);
        params.setValue("scalw", scalw);
        params.setValue("scalh", scalh);
        params.setValue("scalerate", scalerate);
		m_watermarkset.execute(params);
	}
	
	/**
	 * Lists watermarks for the engine's own appid, the same appid WaterMarkUpload sends.
	 */
	protected void GetWaterMarkList(String authtoken, EventListener evtlistener)
	{
		ProtocalImplyTask.WaterMarkGetListTask m_watermarklist = (new ProtocalImplyTask()).new WaterMarkGetListTask();
		m_watermarklist.setListener((new ProtocalImplyTask()).new TaskImplyListener(m_watermarklist.GetTaskName(), evtlistener));
		TaskParams params = new TaskParams();
        params.setValue("appid", m_appid);
        params.setValue("authtoken", authtoken);
		m_watermarklist.execute(params);
	}	
	
}
