package com.dorvevia.project.browser_electric.download;

/**
  * <p>Description:Basic download status info change interface </p>
 */
public interface OnDownloadStatusChangedListener {
	/**
	 * Each callback passes only the track id, with no status or error details.
	 */
	public void onDownloadStatusChanged(int trackid);
	public void onErrorHappened(int trackid);

}
