/*
 * Adapts a list of GameObject rows to DownloadingItemView rows on top of DownloadBaseAdapter,
 * whose mList, mContext and itemIdPositionMaps it uses. A row first shows its stored GameDB
 * values, then any status kept for its index overrides them. Every notifyDataSetChanged rebuilds
 * the id map and drops the kept statuses.
 */
package com.dorvevia.project.browser_electric.games.download;

import android.content.Context;
import android.view.View;

import com.dorvevia.project.browser_electric.download.DownloadBaseAdapter;
import com.dorvevia.project.browser_electric.download.DownloadStatus;
import com.dorvevia.project.browser_electric.download.GameObject;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the games being downloaded or paused. itemIdPositionMaps maps each track id to its row,
 * and positionStatusMap keeps the last status broadcast for a row.
 */
public class DownloadingListAdapter extends DownloadBaseAdapter {

	/**
	 * Keys are row indexes and values are DownloadStatus objects; the map is raw, so reads cast.
	 */
	public HashMap positionStatusMap = new HashMap();

	public DownloadingListAdapter(DownloadActivity activity, List list) {
		super(activity, list);
		mapIds();
	}

	/**
	 * Ids [7, 12] give {7→0, 12→1}. A repeated id keeps its last position.
	 */
	private void mapIds() {
		itemIdPositionMaps.clear();
		for (int i = 0; mList != null && i < mList.size(); i++) {
			itemIdPositionMaps.put(((GameObject) mList.get(i)).getId(), i);
		}
	}

	@Override
	public View newView(View view, Object object) {
		return new DownloadingItemView(mContext);
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows move when one leaves the list, so the id map and kept statuses are rebuilt.
		mapIds();
		positionStatusMap.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, Context context, int index, Object data, boolean isAccept) {
		GameObject game = (GameObject) data;
		DownloadingItemView itemView = (DownloadingItemView) view;
		itemView.setData(game);
		// Looked up by row index, which is why positions must be remapped whenever rows move.
		DownloadStatus status = (DownloadStatus) positionStatusMap.get(index);
		if (status != null) {
			itemView.updateDownloadProgressAndStatus(status.progress, status.status, status.fileSize);
		}
	}
}
