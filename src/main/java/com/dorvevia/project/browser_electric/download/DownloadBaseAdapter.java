/*
 * Base list adapter that ties row views to positions. getView looks up a ViewHolder for the
 * position in mVisibleView; otherwise it makes a row through the subclass's newView or reuses a
 * recycled one. It then passes the row to bindView with a flag that is true for
 * currentClickedPosition. mVisibleView maps each position to the holder last bound there, and
 * getViewHolder lets callers reach a row by position.
 */
package com.dorvevia.project.browser_electric.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DownloadBaseAdapter extends BaseAdapter {
	public HashMap itemIdPositionMaps;
	private LayoutInflater mInflater;
	protected List mList;
	protected Context mContext;

	public List mAllView;
	/* 当前可视的view */
	protected HashMap mVisibleView;

	/* 被点击的点 */
	protected int currentClickedPosition = -1;
	/**
	 * 列表的选择模式
	 */
	private int mChoiceMode = AbsListView.CHOICE_MODE_NONE;

	private String highLightText = "";
	private boolean showExpendTextView = false;
	public int groupPosition = -1;

	
	public DownloadBaseAdapter(Context ctx, List list) {

		init(ctx, list);
		this.mContext = ctx;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public abstract void bindView(View view, Context context, int index,
			Object data, boolean isAccept);

	public void deleteSourceByIndex(int index) {
		mList.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Only Integer items give a real id, their int value; null, String, any other type, or a
		// position at or past the end give -1. Example: items [7, "a"] give ids 7 and -1.
		if (mList != null && position < mList.size()) {
			Object obj = mList.get(position);
			if (obj == null) {
				return -1;
			} else if (obj instanceof Integer) {
				return ((Integer) obj).intValue();
			} else if (obj instanceof String) {
				return -1;
			}
		}
		return -1;
	}

	private void	init(Context ctx, List list) {
	
		this.mContext = ctx;
		this.mInflater = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.itemIdPositionMaps = new HashMap();
		this.mList = list;

		 this.mVisibleView = new HashMap();
		 this.mAllView = new ArrayList();
	}
	public abstract View newView(View paramView, Object paramObject);

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		// A holder already mapped to this position is reused as is, and convertView is ignored.
		ViewHolder holder = (ViewHolder) mVisibleView.get(position);
		
		if (holder == null) {					
			if (convertView == null) {
				view = newView(convertView, mList.get(position));
				holder = new ViewHolder();
				holder.view = view;
				view.setTag(holder);
			} else {
				 
				// A recycled view carries the holder set when it was first created; its viewId is
				// the position it was last bound to.
				holder = (ViewHolder) convertView.getTag();
				/* 如果对应的view还在cache中，则删除view的缓存关系，不然在convert系统会绑定到原有的convert上 */
				if (holder.viewId != -1) {
					mVisibleView.remove(holder.viewId);
				}
				
				view = convertView;
			}
		

		} else {
			view = holder.view;
		}
	
		
		bindView(holder.view, mContext, position, mList.get(position),
				currentClickedPosition == position);

		// Recording the new position lets a later recycle of this view remove its stale
		// mVisibleView entry.
		holder.viewId = position;

		mVisibleView.put(position, holder);

		return view;
		
	}

	public ViewHolder getViewHolder(int position) {
		return (ViewHolder) mVisibleView.get(position);
	}

	public class ViewHolder {
		
		public int viewId;

		public View view;
		
		public ViewHolder() {
			this.viewId = -1;
		}
		
		
	}
}
