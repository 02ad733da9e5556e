package com.zalsaza.vod.task;

import com.zalsaza.vod.EventListener;
import com.zalsaza.vod.base.FileUtils;
import com.zalsaza.vod.protocal.FileAcessClient;
import com.zalsaza.vod.protocal.ServerProtocol;
import com.zalsaza.vod.protocal.UploadInitClient;
import com.zalsaza.vod.protocal.UploadTokenClient;
import com.zalsaza.vod.protocal.WaterMarkAcessClient;
import com.zalsaza.vod.protocal.response.UploadTokenResponse;
import com.zalsaza.vod.protocal.ret.CallRet;
import com.zalsaza.vod.protocal.ret.InitRet;

import java.io.FileInputStream;

/**
 * Bs2Engine 的各个请求任务: 每个任务在后台做一次 REST 调用 (上传则先 init 再把整个文件分段写入一次 PUT),
 * 200 时结果码为 0, 否则按 HTTP 状态给出错误码; 结果与进度经 TaskImplyListener 交给 EventListener。
 */
public final class ProtocalImplyTask {

	/** 401/407 给 40100, 404 给 40103, 其余非 200 给 40201 */
	static TaskResult result(CallRet ret) {
		int code = ret.getCode();
		if (code == 200) {
			return new TaskResult(0, ret.getBody());
		}
		return new TaskResult(code == 401 || code == 407 ? 40100 : code == 404 ? 40103 : 40201, ret.getBody());
	}

	abstract class RestTask extends GenericTask {
		abstract CallRet call(TaskParams p) throws Exception;

		public final String GetTaskName() {
			return getClass().getSimpleName();
		}

		@Override
		protected final TaskResult doInBackground(TaskParams... params) {
			try {
				return result(call(params[0]));
			} catch (Exception e) {
				return new TaskResult(e, null);
			}
		}
	}

	static int intValue(TaskParams p, String key) throws Exception {
		return Integer.parseInt(p.getString(key));
	}

	/** init 拿到文件名与 PUT 凭证后, 把整个文件一次 PUT 上去, 正文分段读出写出 */
	abstract class PutFileTask extends RestTask {
		abstract InitRet init(TaskParams p) throws Exception;

		@Override
		final CallRet call(TaskParams p) throws Exception {
			String filename = p.getString("filename");
			if (!FileUtils.fileExists(filename)) {
				return new CallRet();
			}
			InitRet init = init(p);
			if (init.getCode() != 200) {
				return init;
			}
			UploadTokenClient client = new UploadTokenClient(new ServerProtocol(p.getString("appid"), 0, ""), null);
			client.beginUpload(FileUtils.getFileLength(filename), FileUtils.getMimeType(filename), init.getFileName(), init.getBs2PutToken());
			// The file goes out in pieces, so a large video is never held in memory whole.
			byte[] data = new byte[64 * 1024];
			FileInputStream in = new FileInputStream(filename);
			try {
				int n;
				while ((n = in.read(data)) > 0) {
					client.uploadChunk(data, 0, n);
				}
			} finally {
				in.close();
			}
			publishProgress(100);
			UploadTokenResponse response = client.commit();
			client.disconnect();
			CallRet ret = new CallRet();
			if (response.getStatusCode() == 200) {
				ret = init;
				if (p.getBoolean("deleteflag")) {
					FileUtils.deleteFile(filename);
				}
			}
			return ret;
		}
	}

	public final class UploadFileTask extends PutFileTask {
		@Override
		InitRet init(TaskParams p) throws Exception {
			return new UploadInitClient().Init(p.getString("appid"), p.getString("authtoken"), p.getString("remotefile"),
					p.getBoolean("isautotrans") ? null : "f", null);
		}
	}

	public final class WaterMarkUploadTask extends PutFileTask {
		@Override
		InitRet init(TaskParams p) throws Exception {
			return new WaterMarkAcessClient().waterMarkInit(p.getString("appid"), p.getString("authtoken"), intValue(p, "pinnum"));
		}
	}

	public final class DeleteFileTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new FileAcessClient().videoFileDelete(p.getString("cvodid"), p.getString("authtoken"));
		}
	}

	public final class GetFileListTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new FileAcessClient().videoFileGetList(p.getString("appid"), p.getString("authtoken"), intValue(p, "pageindex"), intValue(p, "pagecount"));
		}
	}

	public final class GetFileInfoTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new FileAcessClient().videoFileGetInfo(p.getString("cvodid"), p.getString("authtoken"));
		}
	}

	public final class GetVideoURLTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new FileAcessClient().videoFileGetURL(p.getString("cvodid"), intValue(p, "quality"), p.getString("appid"), p.getString("authtoken"));
		}
	}

	public final class GetFilePlayUrlTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new FileAcessClient().videoFileGetPlayUrl(p.getString("cvodid"), p.getString("authtoken"), intValue(p, "playtype"),
					intValue(p, "width"), intValue(p, "height"), intValue(p, "autoplay"));
		}
	}

	public final class SetFileAliasTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new FileAcessClient().setFileAlias(p.getString("cvodid"), p.getString("alias"), p.getString("authtoken"));
		}
	}

	public final class GetFilesCountTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new FileAcessClient().videoFileGetCount(p.getString("appid"), p.getString("authtoken"));
		}
	}

	public final class SetWaterMarkTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new WaterMarkAcessClient().videoFileSetWaterMark(p.getString("cvodid"), p.getString("authtoken"), intValue(p, "pinnum"),
					intValue(p, "position"), intValue(p, "offsetw"), intValue(p, "offseth"), intValue(p, "scalw"), intValue(p, "scalh"), intValue(p, "scalerate"));
		}
	}

	public final class WaterMarkGetListTask extends RestTask {
		@Override
		CallRet call(TaskParams p) throws Exception {
			return new WaterMarkAcessClient().waterMarkGetList(p.getString("appid"), p.getString("authtoken"));
		}
	}

	/** 把任务的进度与结果转给调用方的 EventListener, task_uuid 为任务名 */
	public final class TaskImplyListener implements TaskListener {
		private final String name;
		private final EventListener listener;

		public TaskImplyListener(String name, EventListener listener) {
			this.name = name;
			this.listener = listener;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void onPreExecute(GenericTask task) {
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object progressData) {
			listener.TaskProgress(name, ((Integer) progressData).intValue());
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			listener.TaskRest(name, result.getErrorCode(), result.getResultInfo());
		}

		@Override
		public void onCancelled(GenericTask task) {
			listener.onInfoError(40301, 0, name + " cancelled");
		}
	}
}
