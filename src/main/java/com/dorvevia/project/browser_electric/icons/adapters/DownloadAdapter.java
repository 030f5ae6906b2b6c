/*
 * Binds a list of DownloadItem objects to download rows, one row per item in list order, showing
 * progress, a status-prefixed file name and the URL. Each bind attaches fresh listeners: the stop
 * button toggles pause, a click opens the finished file, and a long click calls showDeleteDialog,
 * whose buttons either delete through the activity or do nothing. The title, progress bar and stop
 * button of each bound row are recorded in three maps keyed by item, and the getters hand these
 * maps out so callers can reach the views for a given item.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.icons.model.DownloadItem;
import com.dorvevia.project.browser_electric.ui.activities.DownloadsListActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
	DownloadsListActivity activity;
	private List items;
	/**
	 * Each map is keyed by DownloadItem and holds the view last bound for it; getView puts into
	 * all three on every call, so a later bind of the same item replaces its entries.
	 */
	private Map titleViews;
	private Map progressBars;
	private Map stopButtons;

	public DownloadAdapter(DownloadsListActivity activity, List items) {
		this.activity = activity;
		this.items = items;
		this.titleViews = new Hashtable();
		this.progressBars = new Hashtable();
		this.stopButtons = new Hashtable();
	}

	/**
	 * The positive button deletes the download at position and cancels item. The negative button
	 * does nothing more than close the dialog.
	 */
	final void showDeleteDialog(int position,DownloadItem item)
	  {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setMessage("确定删除吗？").setTitle("提示");
	    // Button labels are looked up by resource name at run time, as every resource in this
	    // adapter is, using the activity's package name.
	    builder.setPositiveButton(ApplicationUtils.getResId("string","browser_Ensure", activity.getPackageName()), new ConfirmDeleteListener(this, position, item)).setNegativeButton(ApplicationUtils.getResId("string","browser_Cancel", activity.getPackageName()), new CancelDeleteListener(this));
	    builder.show();
	  }
	
	
	public Map getTitleViews() {
		return titleViews;
	}

	public Map getProgressBars() {
		return progressBars;
	}

	public Map getStopButtons() {
		return stopButtons;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position, so ids shift when items are added or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Inflate only when there is no recycled row; a recycled row keeps its old text, progress
		// and enabled state, which the lines below overwrite.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(ApplicationUtils.getResId( "layout","browser_download_row", activity.getPackageName()), null);
		} else {
			view = convertView;
		}

		DownloadItem element = (DownloadItem) this.items.get(position);
		ProgressBar pb = (ProgressBar) view.findViewById(ApplicationUtils.getResId("id","browser_DownloadRow_ProgressBar", activity.getPackageName()));
		TextView textName = (TextView) view.findViewById(ApplicationUtils.getResId("id","browser_DownloadRow_FileName", activity.getPackageName()));
		TextView textDesc = (TextView) view.findViewById(ApplicationUtils.getResId("id","browser_DownloadRow_Url", activity.getPackageName()));
		ImageView stopBtn = (ImageView) view.findViewById(ApplicationUtils.getResId("id","browser_DownloadRow_StopBtn", activity.getPackageName()));

		pb.setIndeterminate(false);
		pb.setMax(100);
		pb.setProgress(element.getProgress());
		// Re-enable first because a recycled row may have been disabled for a finished item; only
		// the finished branch disables it again.
		stopBtn.setEnabled(true);
		// Paused is checked before finished, so an item reporting both shows the paused text with
		// the button enabled.
		if (element.isPaused()) {
			textName.setText(String.format(activity.getResources().getString(ApplicationUtils.getResId("string","browser_DownloadListActivity_pause", activity.getPackageName())), new Object[] { element.getFileName() }));
		} else {
			if (element.isFinished()) {
				textName.setText(String.format(activity.getResources().getString(ApplicationUtils.getResId("string","browser_DownloadListActivity_Finished", activity.getPackageName())), new Object[] { element.getFileName() }));
				stopBtn.setEnabled(false);
			} else {
				textName.setText(element.getFileName());
			}
		}

		textDesc.setText(element.getUrl());

		stopBtn.setOnClickListener(new PauseToggleListener(this, element,
				stopBtn, textName));

		this.titleViews.put(element, textName);
		this.progressBars.put(element, pb);
		this.stopButtons.put(element, stopBtn);

		// Listeners are created on each bind because they capture this row's position and item; a
		// reused view must not keep the previous row's.
		view.setOnLongClickListener(new DeleteOnLongClickListener(
				this, position, element));

		view.setOnClickListener(new OpenFileListener(this, element));

		return view;
	}
}
