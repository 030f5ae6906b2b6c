/*
 * Shows every open browser window as a thumbnail in a full-screen cover-flow and lets the user
 * switch to, add or remove windows. All state lives in the static lists of Common: dialog position
 * i is the entry at index i of Common.windowList, and it maps to view flipper child i+1 and web
 * view i+1 of MainActivity. A long click starts an animation; its end posts to closeHandler, which
 * removes the window stored in Common.currentWindow. onCreate must run before refreshWindows or
 * updateCount, since it creates countButton, removeAnimation, coverFlow and adapter.
 */
package com.dorvevia.project.browser_electric.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvevia.project.browser_electric.icons.FaviconEntry;
import com.dorvevia.project.browser_electric.icons.DrawableHolder;
import com.dorvevia.project.browser_electric.icons.adapters.WindowPageAdapter;
import com.dorvevia.project.browser_electric.ui.activities.MainActivity;
import com.dorvevia.project.browser_electric.ui.components.CustomWebView;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.TransitionAnimations;

import java.util.ArrayList;
import java.util.List;

public class WindowDialog extends Dialog{
	private CoverFlow coverFlow;
	/**
	 * Raw list of FaviconEntry items, one per window, given to the adapter when the cover-flow is
	 * set up.
	 */
	private List windowItems;
	private WindowPageAdapter adapter;
	private  Animation removeAnimation;
	private MyImageButton countButton;
	private boolean enabledFlag = true;
	private boolean busyFlag = false;
	MainActivity activity;
	/**
	 * Uses the platform's full-screen Theme style so the dialog covers the activity, and keeps the
	 * activity for its flipper, web views and window operations.
	 */
	public WindowDialog(final MainActivity activity){
		super(activity,android.R.style.Theme);
		setOwnerActivity(activity); 
		this.activity = activity;
	}
	
	/**
	 * Finds the cover-flow in the inflated layout, so it only works after setContentView in
	 * onCreate, and fills it with one entry per window in Common.windowList.
	 */
	private void initCoverFlow(){
		coverFlow = (CoverFlow) findViewById(ApplicationUtils.getResId("id", "browser_home_recommend",activity.getPackageName()));
		loadWindowItems();//加载所有窗口图标
		adapter = new WindowPageAdapter(this.activity,windowItems);
		coverFlow.setAdapter(adapter);
		coverFlow.setSelection(0);
		coverFlow.clearFocus();	
		coverFlow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
				// The position is stored globally because closeHandler later removes
				// Common.currentWindow, not a value carried with the animation.
				Common.currentWindow = position;
				animateRemove(Common.currentWindow,view);
				return true;
			}
		});

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView parent, View view, int position, long id) {}
			public void onNothingSelected(AdapterView parent) {}
		});
		
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView parent, View view, int position,long id) {
				activity.hideWindowDialog();
				showWindow(position);
			}
		});
	}
	
	/**
	 * Sets the window transition animations before switching so the flipper change below uses
	 * them. If the window's entry in Common.windowCounts is above zero, openPage(1) is called;
	 * otherwise web view position+1 becomes current and the flipper shows child position+1, so for
	 * position 2 the flipper shows child 3.
	 */
	final void showWindow(int position){
		activity.getViewFlipper().setInAnimation(TransitionAnimations.getInstance().getWindowInAnimation());
		activity.getViewFlipper().setOutAnimation(TransitionAnimations.getInstance().getWindowOutAnimation());
		Common.currentWindow = position;
		if(Common.currentWindow == 0){
			if((Integer)Common.windowCounts.get(Common.currentWindow)>0){
				activity.openPage(1);
			}else{
				if (activity.getCurrentWebView() != activity.getWebViews().get(Common.currentWindow+1)){
					activity.setCurrentWebView((CustomWebView)activity.getWebViews().get(Common.currentWindow+1));
				}
				activity.getViewFlipper().setDisplayedChild(Common.currentWindow+1);
				activity.getViewFlipper().postInvalidate();
				activity.refreshCurrentWindow();
			}
		}else{
			if((Integer)Common.windowCounts.get(Common.currentWindow)>0){
				activity.openPage(1);
			}else{
				if (activity.getCurrentWebView() != activity.getWebViews().get(Common.currentWindow+1)){
					activity.setCurrentWebView((CustomWebView)activity.getWebViews().get(Common.currentWindow+1));
				}
				activity.getViewFlipper().setDisplayedChild(Common.currentWindow+1);
				activity.getViewFlipper().postInvalidate();
				activity.refreshCurrentWindow();
			}

		}
	}
	
	/**
	 * Labels number windows from zero, so the first window's label uses 0.
	 */
	public void loadWindowItems() {
		windowItems = new ArrayList();
		for(int i = 0; i < Common.windowList.size();i++){
			windowItems.add(new FaviconEntry(((DrawableHolder)Common.windowList.get(i)).getIcon(), "第"+i+"窗"));
		}
	}
	
   
	/**
	 * Flipper children and web views sit one index above the dialog position, so window 2 closes
	 * child 3.
	 */
	public void removeWindow(int currentId){
		activity.closeWindow(currentId+1);
		// ArrayList.remove(int) removes by index, shifting later windows down by one, so the URL
		// map must be shifted to match.
		Common.windowList.remove(currentId);
		Common.windowCounts.remove(currentId);

		if(Common.windowUrls.get(currentId)!=null){

			Common.windowUrls.remove(currentId);
		}
		// Moves each URL down one key. Example: four windows with URLs {1:a, 2:b, 3:c}, removing 1
		// leaves three windows; i=1 puts b under 1, i=2 puts c under 2, giving {1:b, 2:c}. A
		// missing next URL leaves key i mapped to null.
		for(int i =currentId; i < Common.windowList.size();i++){

			Common.windowUrls.put(i, (String)Common.windowUrls.remove(i+1));
		}
		adapter.removeItem(currentId);
		adapter.notifyDataSetChanged();
		updateCount(Common.windowList.size());//窗口显示的个数
		activity.updateWindowCount(Common.windowList.size());
		// Keeps the current index within the shrunk list, e.g. three windows left and index 3
		// becomes 2.
		if(Common.currentWindow>=Common.windowList.size()){
			Common.currentWindow = Common.windowList.size()-1;
		}
	}
    
    /**
     * Window 0 is never removed; other positions run the 1000 ms remove animation, whose listener
     * set in onCreate then removes the window.
     */
    public void animateRemove(int position,View view){
		if(position>0)
	    {	
		   removeAnimation.setDuration(1000);
		   view.startAnimation(removeAnimation);  
	    }else{
		   Toast.makeText(activity, "不可删除", 10).show(); 
	    }
	}

   /**
    * A list longer than the adapter means a window was added at the end, so only the last window's
    * icon is appended. Otherwise the current window's item is rebuilt from its latest icon and the
    * selection moves to it.
    */
   public void refreshWindows(){

	   if (adapter.getCount() < Common.windowList.size()){
		   DrawableHolder dh = (DrawableHolder) Common.windowList.get(Common.windowList.size() - 1);
		   
		   adapter.addItem(dh.getIcon());
		   adapter.notifyDataSetChanged();
		   coverFlow.setSelection(Common.currentWindow);
		   updateCount(Common.windowList.size());
		   

	   } else {
		   DrawableHolder dh = (DrawableHolder) Common.windowList.get(Common.currentWindow);
		   ImageView m = new ImageView(activity);
		   m.setImageDrawable(dh.getIcon());
		   if(!adapter.getItemView(Common.currentWindow).equals(m)){
			   adapter.setItem(m, Common.currentWindow);
			   adapter.notifyDataSetChanged();
			   coverFlow.setSelection(Common.currentWindow);
		   }
	   }
	}
   
    public void updateCount(int num) {
		countButton.setCountText(String.valueOf(num));
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ApplicationUtils.getResId("layout", "browser_windowsdialog", activity.getPackageName()));
		ImageButton addButton = (ImageButton) findViewById(ApplicationUtils.getResId("id", "browser_add", activity.getPackageName()));
		countButton = (MyImageButton) findViewById(ApplicationUtils.getResId("id", "browser_count",activity.getPackageName()));
		countButton.setBackgroundImage(ApplicationUtils.getResId("drawable", "browser_windowspage",activity.getPackageName()));		
		countButton.setCountTextSize(20.0F);
		updateCount(Common.windowList.size());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins for the count text depend on the screen width in pixels: below 480 gives 14,16;
		// exactly 480 gives 22,26; a 720-pixel-wide screen gives 30,36.
		if(activity.getResources().getDisplayMetrics().widthPixels<480){
			lp.setMargins(14, 16, 0, 0);
		}else if(activity.getResources().getDisplayMetrics().widthPixels==480){
			lp.setMargins(22, 26, 0, 0);
		}else if(activity.getResources().getDisplayMetrics().widthPixels>480){
			lp.setMargins(30, 36, 0, 0);
		}
		
		removeAnimation = AnimationUtils.loadAnimation(activity, ApplicationUtils.getResId("anim", "browser_removeview", activity.getPackageName()));
		removeAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
			     // Removal goes through the handler so it runs after this animation callback
			     // returns, not while the animated view is still being processed.
			     closeHandler.sendEmptyMessageDelayed(0, 0);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
	    countButton.setCountLayoutParams(lp);
		addButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Caps the windows at nine. The new window's index is the current list size, set
				// before createWindow so later code sees it as current.
				if(Common.windowList.size()<9){
					Common.currentWindow = Common.windowList.size();
					activity.hideWindowDialog();
					activity.createWindow(false, activity.getViewFlipper().getChildCount()-1);
					// The count passed is one more than the list size read here, so the display
					// includes the new window.
					activity.updateWindowCount(Common.windowList.size()+1);
					activity.openPage(2);
				}else{
					Toast.makeText(activity, "最多新建9个窗口", 10).show();
				}
			}
		});
		countButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.hideWindowDialog();
			}
		});
		// Runs last because its long-click listener uses removeAnimation and the counter created
		// above.
		initCoverFlow();
	}
	
	/**
	 * Bound to the thread that constructs the dialog; any message removes the window at
	 * Common.currentWindow.
	 */
	Handler closeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			removeWindow(Common.currentWindow);
		}
	};
}
