/*
 * Feeds a grid of link tiles from a list of LinkItemBean, skipping the first two items so grid
 * position p shows item p+2. Each tile's title comes from the bean, and its image is a bundled
 * drawable named after the image file, falling back to an asynchronous AQuery download when that
 * lookup throws. Icon width and height are derived for each newly inflated view from the screen
 * width read in the constructor.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.privaria.platform.domain.co.LinkItemBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 书签链接适配器
 *
 */
public class LinkGridAdapter extends BaseAdapter {

	private Context context;
	private List items;
	/**
	 * The current item and holder are fields shared across getView calls; each call overwrites
	 * them before use.
	 */
	private LinkItemBean item;
	private ViewHolder holder;
	private int screenWidth;
	private int screenHeight;
	private String  packageName;

	public LinkGridAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		packageName = context.getPackageName();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	}

	/**
	 * Replaces the list without calling notifyDataSetChanged itself.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	// The first two items are not shown in the grid
	@Override
	public int getCount() {
		// Five items give a count of three; two or fewer items, or a null list, give zero.
		if (items != null && items.size()>2)
			return items.size()-2;
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position+2);
	}

	@Override
	public long getItemId(int position) {
		// Ids carry the same +2 offset, so they match the index into items rather than the grid
		// position.
		return position+2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ApplicationUtils.getResId("layout", "electric_fontgrid_item",context.getPackageName()),null);
			
			holder = new ViewHolder();
			holder.icon =(ImageView) convertView.findViewById(ApplicationUtils.getResId("id", "electric_icon",
					context.getPackageName()));
			holder.title =(TextView) convertView.findViewById(ApplicationUtils.getResId("id", "electric_title",
					context.getPackageName()));
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					(screenWidth*158)/480, ( screenWidth*158)/480);
			holder.icon.setLayoutParams(rlp);
		} else {
			// Relies on the tag set at the end of this view's first bind.
			holder = (ViewHolder) convertView.getTag();
		}	
		item = (LinkItemBean) items.get(position+2);
		holder.title.setText(item.getTitle());
		
		// An image path "icons/news.png" yields "news", and "news.png" alone also yields "news"; a
		// name with no dot makes substring throw, which lands in the catch just like a failed
		// lookup.
		try {
			// Use a bundled drawable named after the image file, else load it from the server
			String drawableName=item.getImgUrl().contains("/")?item.getImgUrl().substring(
					item.getImgUrl().lastIndexOf("/") + 1, item.getImgUrl()
							.lastIndexOf(".")):item.getImgUrl().substring(0, item.getImgUrl()
							.lastIndexOf("."))	;
			int iconId=ApplicationUtils.getResIdEx("drawable",
					drawableName,
					context.getPackageName());
			holder.icon.setImageResource(iconId);		
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from name derivation or the drawable lookup, loads the image over the
			// network into the icon view, with AQuery's memory and file caches both turned on.
			AQuery aquery=new AQuery(holder.icon);
			String path="http://platform.browser.example:8080/broswer/images/"+item.getImgUrl();
			aquery.image(path, true, true);
		}
		// Setting the tag is what lets the recycled-view branch above recover this holder.
		convertView.setTag(holder);
		return convertView;
	}
	

}
