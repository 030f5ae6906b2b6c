/*
 * Holds one download state as a status_change broadcast carries it. DownloadingListAdapter keeps
 * these by row and reads status, progress and fileSize directly from the public fields.
 */
package com.dorvevia.project.browser_electric.download;

/**
 * Download state of one game track: 1 done, 2 and 9 cancelled, 3 running, 4 failed, 6 paused.
 */
public class DownloadStatus {

	/**
	 * One of the codes listed above, as sent in download_status.
	 */
	public int status;
	public int progress;
	public long fileSize;
	private int size;
	private int downloadedsize;
	private int positionId;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setDownloadedsize(int downloadedsize) {
		this.downloadedsize = downloadedsize;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}
}
