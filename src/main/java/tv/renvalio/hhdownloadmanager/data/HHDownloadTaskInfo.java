/*
 * Holds one download task's settings and progress as plain getters and setters, so Jackson can map
 * it to and from the JSON file that HHDownloadManager keeps keyed by task id. Equality rests only
 * on the id, so two instances with different progress but the same id compare equal.
 */
package tv.renvalio.hhdownloadmanager.data;

import java.io.Serializable;

/**
 * 
 * 此类设计之初定位为DownloadTaskManager和DownloadTask之间传递信息的载体。但由于需要写入json文件，所以将此类设置为POJO，通过对象映射生成相应的key-value。
 * 所以不建议在DownloadTask对此类进行频繁更改。
 * 
 * POJO: Plain Ordinary Java Object
 * 
 */
public class HHDownloadTaskInfo implements Serializable {
	/**
	 * Version tag for Java serialization; it is independent of the JSON mapping, which goes
	 * through the getters and setters.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Assigned to every new instance when its fields are set up, so a task built without
	 * setUserAgent still carries a value; a value read from JSON or passed to the setter replaces
	 * it.
	 */
	private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

	private long downloadSize;
	private String filename;
	/**
	 * Set to true by the manager when the network is lost or the manager is closed, and cleared
	 * again on reconnect; it is written to the JSON file with the other fields.
	 */
	private boolean interrupt = false;
	/**
	 * Paused tasks are stored but not queued: addTask skips the queue for them and the manager
	 * loop drops any that are still queued, so a task paused before a restart stays paused until
	 * continueTask.
	 */
	private boolean paused = false;
	private String path;
	private long previousFileSize, previousTime;
	private int status;
	private long totalSize, totalTime;
	private String url;
	private String userAgent = DEFAULT_USER_AGENT;

	/**
	 * 任务的唯一标识，用于判断两个任务信息是否相同。
	 */
	private String id;
	
	/**
	 * Download status, it can be one of the followings:
	 * STATUS_UNKNOWN: File Size is unknown.
	 * STATUS_NORMAL: File Size is known, and any other thing is OK.
	 * STATUS_ERROR_NETWORK: Maybe internet error or http error.
	 * STATUS_ERROR_TOO_MANY_REDIRECTION: Reach max redirection count.
	 * STATUS_ERROR_FILE_ALREADY_EXIST: There is already a same name file in local sdcard.
	 * STATUS_ERROR_NO_MEMORY: No sdcard or sdcard is full
	 * STATUS_ERROR_IO_ERROR: IOException happen
	 */
	public static final int STATUS_UNKNOWN = -1, STATUS_NORMAL = 0, 
			STATUS_ERROR_NETWORK = 1, 
			STATUS_ERROR_NO_MEMORY = 2, 
			STATUS_ERROR_FILE_ALREADY_EXIST = 3, 
			STATUS_ERROR_TOO_MANY_REDIRECTION = 4, 
			STATUS_ERROR_IO_ERROR = 5;

	public long getDownloadSize() {
		return downloadSize;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public String getId() {
		return id;
	}
	
	public String getPath() {
		return path;
	}
	public long getPreviousFileSize() {
		return previousFileSize;
	}
	
	public long getPreviousTime() {
		return previousTime;
	}
	
	public int getStatus() {
		return status;
	}
	
	public long getTotalSize() {
		return totalSize;
	}
	
	public long getTotalTime() {
		return totalTime;
	}
	
	public String getUrl() {
		return url;
	}

	public String getUserAgent() {
		return userAgent;
	}
	
	public boolean isInterrupt() {
		return interrupt;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	/**
	 * Writes the same field as setFilename, so either spelling sets the file name.
	 */
	public void setFileName(String name) {
		this.filename = name;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	public void setPreviousFileSize(long previousFileSize) {
		this.previousFileSize = previousFileSize;
	}
	public void setPreviousTime(long previousTime) {
		this.previousTime = previousTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	/**
	 * Only ids are compared, so progress, status and path play no part; a null argument or any
	 * other type fails the instanceof test and gives false.
	 */
	@Override
	public boolean equals(Object info) {
		if (info instanceof HHDownloadTaskInfo) {
			HHDownloadTaskInfo object = (HHDownloadTaskInfo) info;
			return object.getId().equals(getId());
		} else {
			return false;
		}
	}
}
