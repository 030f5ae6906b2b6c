/*
 * Supplies image-only pages from a list of LinkItemBean, one page per item in list order. Each
 * page shows a bundled drawable named after the item's image file when the lookup succeeds;
 * otherwise it downloads the image with AQuery into the same view. Unlike the grid adapter it
 * keeps no holder, so it looks up the image view on every call.
 */
package com.dorvevia.project.browser_electric.icons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.privaria.platform.domain.co.LinkItemBean;

import java.util.List;

public class RecommendPagerAdapter extends BaseAdapter {

	private Context context;
	private List items;

	public RecommendPagerAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ApplicationUtils.getResId(
					"layout", "electric_frontpage_pageritem",
					context.getPackageName()), null);
		}
		ImageView iv = (ImageView) convertView
				.findViewById(ApplicationUtils.getResId("id",
						"recommend_viewpager_item_pic",
						context.getPackageName()));
		LinkItemBean item = (LinkItemBean) items.get(position);
		// The drawable name is the file name without its directory or extension, so
		// "banner/spring.jpg" gives "spring"; a missing dot or a failed lookup throws and reaches
		// the catch.
		try {
			iv.setImageResource(ApplicationUtils.getResIdEx("drawable",
					item.getImgUrl().contains("/")?item.getImgUrl().substring(
							item.getImgUrl().lastIndexOf("/") + 1, item.getImgUrl()
									.lastIndexOf(".")):item.getImgUrl().substring(0, item.getImgUrl()
									.lastIndexOf(".")), context.getPackageName()));
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback loads from the server's image directory with memory and file caching
			// both on.
			AQuery aquery=new AQuery(iv);
			String path="http://platform.browser.example:8080/broswer/images/"+item.getImgUrl();
			aquery.image(path, true, true);
		}

		return convertView;
	}

}
