/*
 * Callbacks that HHDownloadManager calls on each registered listener for task progress, task
 * completion and errors, with error causes given as short strings such as "error_network".
 */
package tv.renvalio.hhdownloadmanager.service;

import tv.renvalio.hhdownloadmanager.data.HHDownloadTaskInfo;

public interface HHDownloadManagerListener {
	
	/**
	 * 更新UI的回调方法
	 * */
	public void onDownloadTaskProgressChanged(HHDownloadTaskInfo info);
	
	public void onDownloadTaskFinished(HHDownloadTaskInfo info);
	
	public void onDownloadTaskCanceled(HHDownloadTaskInfo info);
	
	public void onDownloadTaskError(HHDownloadTaskInfo info, String cause);
	
	public void onDownloadManagerError(String cause);
	
}
