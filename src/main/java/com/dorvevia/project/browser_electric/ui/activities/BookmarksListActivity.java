/*
 * Shows the stored bookmarks in a list and hands a chosen URL back to the launching activity as
 * its result, then finishes. fillData rebuilds the cursor and adapter through the content
 * resolver, using the sort mode kept in default shared preferences under BookmarksSortMode. It
 * runs at creation, after a delete, after a sort change, and after the add or edit screen returns
 * RESULT_OK. The options menu opens the add screen or the sort dialog, and context menu items act
 * on the long-pressed row's id. Each returned result carries EXTRA_ID_URL and EXTRA_ID_NEW_TAB,
 * which is false for a tap and true for open in tab.
 */
package com.dorvevia.project.browser_electric.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvevia.project.browser_electric.icons.adapters.FaviconCursorAdapter;
import com.dorvevia.project.browser_electric.icons.model.StockBookmark;
import com.dorvevia.project.browser_electric.providers.BookmarksProviderWrapper;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

/**
 * Back key releases are handled by BaseActivity's override, which opens its exit dialog instead of
 * closing this list.
 */
public class BookmarksListActivity extends com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity {
    /**
     * Context menu ids start at Menu.FIRST + 10 so they stay apart from the options menu ids
     * Menu.FIRST and Menu.FIRST + 1 below.
     */
    private static final int MENU_OPEN_IN_TAB = Menu.FIRST + 10;
    private static final int MENU_COPY_LINK_URL = Menu.FIRST + 11;
    private static final int MENU_SHARE_LINK = Menu.FIRST + 12;
    private static final int MENU_EDIT_BOOKMARK = Menu.FIRST + 13;
    private static final int MENU_DELETE_BOOKMARK = Menu.FIRST + 14;

    private static final int MENU_ADD_BOOKMARK = Menu.FIRST;
    private static final int MENU_CHANGE_SORT_MODE = Menu.FIRST + 1;
   
    /**
     * onActivityResult uses these request codes to tell an add from an edit, though both refill
     * the list on RESULT_OK.
     */
    private static final int REQ_CODE_ADD_BOOKMARK = 0;
    private static final int REQ_CODE_EDIT_BOOKMARK = 1;

    private ListView mList;
    /**
     * Replaced on each fillData and closed in onDestroy; onCreate calls fillData, so it is set
     * before any later use.
     */
    private Cursor mCursor;
    private FaviconCursorAdapter mCursorAdapter;
    /**
     * Passed to ApplicationUtils.getResId so this activity's layouts, ids, strings and drawables
     * are looked up by name.
     */
    private String packageName ;

    /**
     * Called when the activity is first created. This is where you should do all of your normal
     * static set up: create views, bind data to lists and so on. This method is passed a parameter
     * containing the activity's previous state, or null if there was no earlier instance.
     *
     * @param savedInstanceState Bundle containing the activity's previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        setContentView(ApplicationUtils.getResId("layout", "browser_bookmarks_list_activity", packageName));
        setTitle(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_Title", packageName));

        // Find our ListView
        View emptyView = findViewById(ApplicationUtils.getResId("id", "browser_BookmarksListActivity_EmptyTextView", packageName));
        mList = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_BookmarksListActivity_List", packageName));
        // The empty view takes the list's place whenever the adapter has no rows.
        mList.setEmptyView(emptyView);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * <code>Callback</code> method to be invoked when an item in this AdapterView has been
             * clicked.
             *
             * @param adapterView The AdapterView where the click happened.
             * @param view The view within the AdapterView that was clicked (this will be a view
             *             provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id The row id of the item that was clicked.
             */
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // Send the URL back to the parent activity
                Intent intent = new Intent();
                // A plain tap sends false here; the context menu's open-in-tab path sends true for
                // the same URL.
                intent.putExtra("EXTRA_ID_NEW_TAB", false);
                
                // The adapter's row id is used to look the bookmark up again; if none comes back,
                // the home page preference (default about:start) is sent, so the result always
                // carries a URL.
                StockBookmark bookmark = BookmarksProviderWrapper.getStockBookmarkById(getContentResolver(), id);
                if (bookmark != null) {
                	intent.putExtra("EXTRA_ID_URL", bookmark.getUrl());
                } else {
                	String homepage = PreferenceManager.getDefaultSharedPreferences(BookmarksListActivity.this).getString("GeneralHomePage", "about:start");
                	intent.putExtra("EXTRA_ID_URL", homepage);
                }

                // When this activity is embedded in a parent activity, the result is set on the
                // parent, because that is the activity whose result the caller receives.
                if (getParent() != null) {
                    getParent().setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_OK, intent);
                }

                finish();
            }
        });

        registerForContextMenu(mList);
        fillData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ADD_BOOKMARK, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuAddBookmark", packageName)).setIcon(ApplicationUtils.getResId("drawable", "browser_ic_menu_add_bookmark", packageName));
        menu.add(0, MENU_CHANGE_SORT_MODE, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuSortMode", packageName)).setIcon(ApplicationUtils.getResId("drawable", "browser_ic_menu_sort", packageName));
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ADD_BOOKMARK:
        	openAddBookmarkDialog();
        	break;
        case MENU_CHANGE_SORT_MODE:
            changeSortMode();
            break;
        default:
            return super.onMenuItemSelected(featureId, item);
        }
        
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        // An id of -1 is not a real row, so the header title is set only for a row that resolves
        // to a bookmark; the five items are added in every case.
        if (adapterMenuInfo.id != -1) {
	        StockBookmark bookmark = BookmarksProviderWrapper.getStockBookmarkById(getContentResolver(), adapterMenuInfo.id);
	        if (bookmark != null) {
	        	menu.setHeaderTitle(bookmark.getTitle());
	        }
        }
        
        menu.add(0, MENU_OPEN_IN_TAB, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuOpenInTab", packageName));
        menu.add(0, MENU_COPY_LINK_URL, 0, ApplicationUtils.getResId("string", "browser_BookmarksHistoryActivity_MenuCopyLinkUrl", packageName));
        menu.add(0, MENU_SHARE_LINK, 0, ApplicationUtils.getResId("string", "browser_Main_MenuShareLinkUrl", packageName));
        menu.add(0, MENU_EDIT_BOOKMARK, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuEditBookmark", packageName));
        menu.add(0, MENU_DELETE_BOOKMARK, 0, ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuDeleteBookmark", packageName));
    }

    /**
     * The bookmark for the long-pressed row is fetched once and may be null: open falls back to
     * the home page, copy, share and edit then do nothing, and delete runs regardless.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        
        boolean processed = true;
        StockBookmark bookmark = BookmarksProviderWrapper.getStockBookmarkById(getContentResolver(), info.id);
        
        switch (item.getItemId()) {
        case MENU_OPEN_IN_TAB:          
            // Send the URL back to the parent activity
            Intent intent = new Intent();
            // Same result as a tap, but flagged for a new tab.
            intent.putExtra("EXTRA_ID_NEW_TAB", true);
            
            if (bookmark != null) {
            	intent.putExtra("EXTRA_ID_URL", bookmark.getUrl());
            }
            else {
            	String homepage = PreferenceManager.getDefaultSharedPreferences(BookmarksListActivity.this).getString("GeneralHomePage", "about:start");            
            	intent.putExtra("EXTRA_ID_URL", homepage);            	
            }

            if (getParent() != null) {
                getParent().setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK, intent);
            }

            finish();
            break;
        
        case MENU_COPY_LINK_URL:   
            if (bookmark != null) {
            	ApplicationUtils.copyTextToClipboard(this, bookmark.getUrl(),
        				getString(ApplicationUtils.getResId("string", "browser_Commons_UrlCopyToastMessage", packageName)));
            }
            break;
        
        case MENU_SHARE_LINK:
            if (bookmark != null) {
            	ApplicationUtils.sharePage(this, bookmark.getTitle(), bookmark.getUrl());
            }
            break;
        
        case MENU_EDIT_BOOKMARK:
            if (bookmark != null) {
	            // Reuses the intent variable declared in the open-in-tab case, since a declaration
	            // inside a switch is scoped to the whole switch block.
	            intent = new Intent(this, EditBookmarkActivity.class);
	            // Sends the current id, title and URL under the same keys openAddBookmarkDialog
	            // fills with -1 and empty strings, so EditBookmarkActivity gets one input shape
	            // for both edit and add.
	            intent.putExtra("EXTRA_ID_BOOKMARK_ID", info.id);
	            intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", bookmark.getTitle());
	            intent.putExtra("EXTRA_ID_BOOKMARK_URL", bookmark.getUrl());
	        	startActivityForResult(intent, REQ_CODE_EDIT_BOOKMARK);		

            }
            break;
        
        case MENU_DELETE_BOOKMARK:
            // Deletes by row id and refills at once so the list reflects the removal.
            BookmarksProviderWrapper.deleteStockBookmark(getContentResolver(), info.id);
            fillData();
            break;
        
        default:
            // Unknown ids go to the superclass, whose answer is returned; every handled case
            // returns true.
            processed = super.onContextItemSelected(item);
            break;          
        }
        
        return processed;
    }
   
    /*
     * Fill data in ListView
     */

    private void fillData() {
        // The sort mode is the index chosen in the sort dialog: 0 is alphabetical (the default)
        // and 1 is recent. The cursor of the previous fill is closed first.
        if (mCursor != null) {
            // The old cursor is unregistered from the activity before closing, so the activity
            // will not later requery or close it.
            stopManagingCursor(mCursor);
            mCursor.close();
        }
        mCursor = BookmarksProviderWrapper.getStockBookmarks(getContentResolver(), PreferenceManager.getDefaultSharedPreferences(this).getInt("BookmarksSortMode", 0));

        // Create an array to specify the fields we want to display in the list (only TITLE and URL)
        String[] from = new String[]{"title", "url"};

        // and an array of the fields we want to bind those fields to 
        int[] to = new int[]{ApplicationUtils.getResId("id", "browser_BookmarkRow_Title", packageName),
                	         ApplicationUtils.getResId("id", "browser_BookmarkRow_Url", packageName)
                	        };
        
        // Registering the cursor lets the activity deactivate and requery it across stop and
        // restart.
        startManagingCursor(mCursor);

        // Set up our adapter
        mCursorAdapter = new FaviconCursorAdapter(
        		this, 
        		ApplicationUtils.getResId("layout", "browser_bookmark_row", packageName), 
        		mCursor, 
        		from, 
        		to,
        		ApplicationUtils.getFaviconSizeForBookmarks(this)
        );
        mList.setAdapter(mCursorAdapter);
        // A fresh layout animation is attached after each adapter change.
        setAnimation();
    }


    /*
     * Closes the bookmarks cursor.
     */
   
    @Override
    public void onDestroy() {
    	mCursor.close();
        super.onDestroy();
    }
    
    /**
     * Opens a single-choice dialog with the stored mode checked; Cancel or a back press leaves the
     * preference unchanged.
     */
    private void changeSortMode() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int selectedSortMode = sp.getInt("BookmarksSortMode", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setInverseBackgroundForced(true);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(getResources().getString(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuSortMode", packageName)));
        // Entry positions are the stored mode values, so this order must match what fillData
        // expects.
        builder.setSingleChoiceItems(new String[] {
        		getResources().getString(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_AlphaSortMode", packageName)),
        		getResources().getString(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_RecentSortMode", packageName))
        }, selectedSortMode, new DialogInterface.OnClickListener() {
        	// Fires on any selection, including the already-checked entry, so the list is refilled
        	// in that case as well.
        	public void onClick(DialogInterface dialog, int which) {
        		doChangeSortMode(which);
        		dialog.dismiss();        		
        	}
        });
        builder.setCancelable(true);
        builder.setNegativeButton(ApplicationUtils.getResId("string", "browser_Commons_Cancel", packageName), null);
        builder.create().show();
    }
    
    /**
     * Sort bookmarks list
     */
    final void doChangeSortMode(int sortMode) {
        // commit writes synchronously, so the fillData call below reads the value just stored.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("BookmarksSortMode", sortMode);
        // Apply the edits!
        editor.commit();
        
        fillData();  
    }
         
    /**
     * Opens the edit screen with id -1 and an empty title and URL for a new bookmark; the request
     * code makes onActivityResult refill the list on success.
     */
    private void openAddBookmarkDialog() {
        Intent intent = new Intent(this, EditBookmarkActivity.class);
        intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", "");
        intent.putExtra("EXTRA_ID_BOOKMARK_URL", "");        
        startActivityForResult(intent, REQ_CODE_ADD_BOOKMARK);		
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from either screen triggers a refill; cancelled screens and other request
        // codes leave the list as is.
        switch (requestCode) {
        case REQ_CODE_ADD_BOOKMARK:
        	if (resultCode == RESULT_OK) {
        		fillData();
        	}        		
        	break;
        case REQ_CODE_EDIT_BOOKMARK:
        	if (resultCode == RESULT_OK) {
        		fillData();
        	}     		
            break;
        }
    }

    /**
     * Each row fades in from transparent while sliding down from one of its own heights above its
     * place, both over 100 ms, with the set's interpolator shared by both animations.
     */
    private void setAnimation() {
    	AnimationSet set = new AnimationSet(true);
    	
    	Animation animation = new AlphaAnimation(0.0f, 1.0f);
    	animation.setDuration(100);
    	set.addAnimation(animation);
    	
    	animation = new TranslateAnimation(
    	Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
    	Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    	);
    	animation.setDuration(100);
    	set.addAnimation(animation);
    	
    	// A delay of 0.5 starts each row half an animation duration, 50 ms, after the one before
    	// it.
    	LayoutAnimationController controller =
    	new LayoutAnimationController(set, 0.5f);
    	mList.setLayoutAnimation(controller);
    } 
}
