/*
 * Shows a two-tab list of games: finished downloads read from GameDB, and downloads still running.
 * Two buttons switch the tabs; each click handler rebuilds the ListView adapter and sets mFlag to
 * 1 or 2. Clicks on running rows send pause, resume or cancel intents to DownloadService. A
 * broadcast receiver, registered from onStart to onStop, applies "status_change" broadcasts to
 * running rows by track id. D-pad keys move focus among the list and both buttons through
 * mFocusView, and putting focus on a button clicks it. When the last running download completes, a
 * delayed Runnable clicks the finished tab.
 */
package com.dorvevia.project.browser_electric.games.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.download.DownloadBaseAdapter.ViewHolder;
import com.dorvevia.project.browser_electric.download.DownloadService;
import com.dorvevia.project.browser_electric.download.DownloadStatus;
import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Common;

import java.util.ArrayList;

/**
 * Activity listing downloaded and downloading games
 */

public class DownloadActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Finished-tab button; it is also handed to DownloadedListAdapter, which clicks it after a
     * delete so the tab reloads from the database.
     */
    Button mDownloadedBtn;
    private Button mDownloadingBtn;
    /**
     * Rows of the running tab as read from GameDB.getDownloading(); row-click positions and
     * receiver positions index into it, and rows are removed from it on completion or cancel.
     */
    ArrayList mDownloadingList;
    ListView mDownloadListView;
    //the flag of btnState,1:downloadedActivity,2:downloadingActivity
    int mFlag = 1;
    private DownloadedListAdapter mDownLoadedAdapter = null;
    private String packageName;
    private Context mContext;

    DownloadingListAdapter mDownloadingAdapter = null;

    // 已下载,装载已下载的游戏
    private ArrayList mDownloadedList;
    private GameDB mGameDB;

    Handler handler = new Handler();

    /**
     * Posted by the receiver 3000 ms after the running list empties; clicking the finished-tab
     * button switches tabs and reloads finished games. onPause removes it so it cannot fire once
     * the activity is paused.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mDownloadedBtn.performClick();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("title");
        packageName = this.getPackageName();
        this.setContentView(ApplicationUtils.getResId("layout", "browser_download_activity_view", packageName));
        mContext = this.getApplicationContext();

        // Must run before the switch below, since performClick needs the buttons and the listeners
        // that initialize assigns.
        initialize();

        Intent intent = getIntent();
        // The extra picks the starting tab: 1 opens finished, and any other value opens running,
        // including the default 2 when the extra is missing. performClick runs the button's
        // listener, which also sets mFlag and mFocusViewIndex.
        int downloadState = intent.getIntExtra(DOWNLOADSTATUSKEY, 2);
        switch (downloadState) {
            case 1:
                mDownloadedBtn.performClick();
                break;
            case 2:
                mDownloadingBtn.performClick();
                break;
            default:
                mDownloadingBtn.performClick();
        }

    }

    /**
     * Intent extra key read in onCreate to choose the starting tab.
     */
    final static String DOWNLOADSTATUSKEY = "DownloadActivity_DOWNLOADSTATUSKEY";


    /**
     * 已下载按钮的改变布局方法
     */
    final void downLoadedMethod() {
        // Swaps the button backgrounds to mark the finished tab selected, then builds a new
        // adapter from a fresh database read rather than updating the old one.
        mDownloadedBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloaded_clicked", packageName));
        mDownloadingBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloading_btn", packageName));
        mFlag = 1;

        mDownloadedList = mGameDB.getAllDownloaded();
        mDownLoadedAdapter = new DownloadedListAdapter(this,
                mDownloadedList, mDownloadedBtn);
        mDownloadListView.setAdapter(mDownLoadedAdapter);
        // The observer clears list focus whenever this adapter reports a data change, such as
        // after a delete.
        mDownLoadedAdapter.registerDataSetObserver(mDownLoadedChangeObserver);
    }

    DataSetObserver mDownLoadedChangeObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // clear focus of listview
            mDownloadListView.clearFocus();
        }
    };

    /**
     * Running-tab counterpart: marks the downloading button selected, sets mFlag to 2 and reloads
     * the rows through setDownloadingList.
     */
    final void downLoadingMethod() {
        mDownloadedBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloaded_btn", packageName));
        mDownloadingBtn.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_downloading_clicked", packageName));
        mFlag = 2;
        setDownloadingList();
    }

    /**
     * 下载管理器处理方法
     */
    final void downloadChange(GameObject mGameInfo) {
        // Sends DownloadService a command chosen by the row's current status. For the two toggle
        // states it also flips the local status, so the next click sends the opposite command.
        // Example: status 3 sends the pause action and sets 6; a second click sees 6, sends
        // pause_resume and sets 3. Status 2 sends cancel and leaves the status unchanged; any
        // other status sends nothing.
        if (mGameInfo == null) {
            return;
        }
        int state = mGameInfo.getDownloadstatus();
        int trackId = mGameInfo.getId();
        LOG.d(true, "DownloadActivity", "now download state is :" + state);
        Intent intent;
        switch (state) {
            case 6:
                intent = new Intent(DownloadActivity.this,
                        DownloadService.class);
                intent.setAction("download_cmd_pause_resume_download");
                // The service receives both track_id and easyGameId to identify the game.
                intent.putExtra("track_id", trackId);
                intent.putExtra("easyGameId", mGameInfo.getEasyGameId());
                startService(intent);
                mGameInfo.setDownloadstatus(3);
                break;
            case 3:
                intent = new Intent(DownloadActivity.this,
                        DownloadService.class);
                intent.setAction("download_cmd_pause_download");
                intent.putExtra("track_id", trackId);
                intent.putExtra("easyGameId", mGameInfo.getEasyGameId());
                startService(intent);
                mGameInfo.setDownloadstatus(6);
                break;
            case 2:
                intent = new Intent(DownloadActivity.this,
                        DownloadService.class);
                intent.setAction("download_cmd_cancel_download");
                intent.putExtra("track_id", trackId);
                intent.putExtra("easyGameId", mGameInfo.getEasyGameId());
                startService(intent);
                break;
        }
    }

    /**
     * Finished-tab click handler: records index 1 so D-pad navigation stays in step, makes the
     * list non-focusable, then loads finished games.
     */
    private View.OnClickListener downloadedListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFocusViewIndex = 1;
                mDownloadListView.setFocusable(false);
                downLoadedMethod();
            }
        };
    }

    /**
     * Running-tab click handler: records index 2 and makes the list focusable, so its rows can
     * take focus for pause and resume clicks.
     */
    private View.OnClickListener downloadingListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {   //当点击下载中按钮时
                mFocusViewIndex = 2;
                mDownloadListView.setFocusable(true);
                downLoadingMethod();
            }
        };
    }


    /**
     * 初始化UI
     */
    private void initialize() {
        // Database handle used by both tab loaders and by onResume.
        mGameDB = new GameDB(this);

        mDownloadedBtn = (Button) findViewById(ApplicationUtils.getResId("id", "browser_downloaded_btn", this.mContext.getPackageName()));
        mDownloadedBtn.setOnClickListener(downloadedListener());

        mDownloadingBtn = (Button) findViewById(ApplicationUtils.getResId("id", "browser_downloading_btn", this.mContext.getPackageName()));
        mDownloadingBtn.setOnClickListener(downloadingListener());

        mDownloadListView = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_download_listview", this.mContext.getPackageName()));
        mDownloadListView.setItemsCanFocus(true);
        mDownloadListView.setOnItemLongClickListener(this);
        mDownloadListView.setOnItemClickListener(this);

        // This order fixes what mFocusViewIndex means: 0 is the list, 1 the finished button, 2 the
        // running button. Indexes 1 and 2 equal the mFlag values, which the DPAD_DOWN case in
        // onKeyDown relies on.
        mFocusView[0] = mDownloadListView;
        mFocusView[1] = mDownloadedBtn;
        mFocusView[2] = mDownloadingBtn;
    }

    /**
     * Set the list that will be displayed under
     * mDownloadingBtn's onCLickListener.
     */
    private void setDownloadingList() {
        // Builds a new adapter on every call, so a tab switch or onResume leaves behind the
        // per-position statuses the previous adapter held.
        mDownloadingList = mGameDB.getDownloading();//取得正在下载的游戏

        mDownloadingAdapter = new DownloadingListAdapter(this,
                mDownloadingList);

        mDownloadListView.setAdapter(mDownloadingAdapter);
    }

    private View[] mFocusView = new View[3];
    int mFocusViewIndex = 0;


    /**
     * Requests focus on the chosen view; for the two buttons it also clicks, so moving focus onto
     * a button switches the tab.
     */
    private void setFocusViewByIndex(int index) {
        mFocusView[index].requestFocus();
        if (mFocusView[index] instanceof Button) {
            ((Button) mFocusView[index]).performClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs first; its result is returned only when no case below handles the key.
        boolean ret = super.onKeyDown(keyCode, event);

        switch (keyCode) {
            // LEFT moves from the running button to the finished button, and from the list only
            // while the running tab is shown.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mFocusViewIndex == 2) {
                    mFocusViewIndex = 1;
                    setFocusViewByIndex(mFocusViewIndex);
                    return true;
                }

                if (mFocusViewIndex == 0 && mFlag == 2) {
                    mFocusViewIndex = 1;
                    setFocusViewByIndex(mFocusViewIndex);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // RIGHT mirrors LEFT. Example: at index 1, RIGHT sets 2, then focuses and clicks
                // the running button, whose listener loads running rows and sets mFlag to 2.
                if (mFocusViewIndex == 1) {
                    mFocusViewIndex = 2;
                    setFocusViewByIndex(mFocusViewIndex);
                    return true;
                }
                if (mFocusViewIndex == 0 && mFlag == 1) {
                    mFocusViewIndex = 2;
                    setFocusViewByIndex(mFocusViewIndex);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN from the list goes to the button of the tab now shown, since mFlag's value
                // 1 or 2 equals that button's index.
                if (mFocusViewIndex == 0) {
                    mFocusViewIndex = mFlag;
                    setFocusViewByIndex(mFocusViewIndex);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP from the list falls through to the default handling; from either button it
                // moves focus to the list.
                if (mFocusViewIndex == 0) {
                    break;
                }
                if (mFocusViewIndex > 0) {
                    mFocusViewIndex = 0;
                    setFocusViewByIndex(mFocusViewIndex);
                    return true;
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Row clicks are ignored on the finished tab, where each row carries its own delete and
        // install buttons.
        if (mFlag == 1)
            return;

        if (mFlag == 2) { //下载中的状态处理方式
            if (mDownloadingList == null)
                return;

            if (mDownloadingList.size() > 0) {
                // The position indexes mDownloadingList directly, so this relies on the rows shown
                // matching that list.
                GameObject mGameInfo = (GameObject) mDownloadingList.get(position);
                if (mGameInfo != null) downloadChange(mGameInfo);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v,
                                   int position, long id) {
        // Long press acts only on the running tab, where it asks for confirmation; the method
        // returns false in every case.
        if (mFlag == 1)
            return false;

        if (mFlag == 2) {
            final GameObject mGameInfo = (GameObject) mDownloadingList.get(position);
            // 询问用户是否取消下载
            if (mGameInfo == null) {
                return false;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView textview = new TextView(mContext);

            textview.setText("\t您确定取消下载“ " + mGameInfo.getName() + " ”吗 ?");
            textview.setTextSize(16);
            textview.setTextColor(Color.WHITE);
            builder.setTitle("提示");
            builder.setView(textview);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Checked again at confirm time, because completion broadcasts may have
                    // emptied the list while the dialog was open.
                    if (null == mDownloadingList || mDownloadingList.size() < 1) {
                        return;
                    }

                    // Setting status 2 first makes downloadChange take its cancel branch.
                    mGameInfo.setDownloadstatus(2);
                    downloadChange(mGameInfo);
                    // Removes this game's row, wherever rows removed meanwhile have moved it.
                    mDownloadingList.remove(mGameInfo);

                    // Also drops the game's entry, keyed by its id, from the shared status map.
                    Common.downloadStatusMap.remove(Integer.valueOf(mGameInfo.getId()));
                    mDownloadingAdapter.notifyDataSetChanged();
                }
            });

            builder.setNegativeButton("取消", null);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Cancels any pending tab switch so it cannot click after the activity is paused.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the current tab each time the activity returns to the foreground, since the
        // database may have changed while it was away.
        if (mFlag == 1) {
            mDownloadedList = mGameDB.getAllDownloaded();

            mDownLoadedAdapter = new DownloadedListAdapter(this, mDownloadedList, mDownloadedBtn);
            mDownloadListView.setAdapter(mDownLoadedAdapter);
        } else {
            setDownloadingList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered from onStart to onStop; the unregister in onStop must stay
        // paired with this register.
        IntentFilter filter = new IntentFilter();
        filter.addAction("status_change");
        registerReceiver(mDownloadStatus, filter);
    }


    @Override
    protected void onStop() {
        unregisterReceiver(mDownloadStatus);
        super.onStop();
    }

    private BroadcastReceiver mDownloadStatus = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新正在下载列表的状态和进度
            int track_id = intent.getIntExtra("track_id", -1);
            // Missing extras default to track_id -1, status 3, percent -1 and file size 0.
            int downloadstatus = intent.getIntExtra("download_status", 3);
            int downRate = intent.getIntExtra("download_percent", -1);
            long fileSize = intent.getLongExtra("download_file_size", 0);

            LOG.d(true, "DownloadActivity", "接收到下载进度的广播,进度为: " + downRate + " fileSize: " + fileSize);
            // Broadcasts are ignored unless the running tab is shown, and also ignored for track
            // ids the adapter holds no position for.
            if (mFlag != 2 || mDownloadingAdapter == null) {
                return;
            }

            if (mDownloadingAdapter.itemIdPositionMaps.get(track_id) == null)
                return;

            int position = (Integer) mDownloadingAdapter.itemIdPositionMaps.get(track_id);
            // Guards against a stale position left after rows were removed from the list.
            if (position >= mDownloadingList.size()) {
                return;
            }

            // Status 1 removes the row; if that empties the list, the runnable switches to the
            // finished tab 3 seconds later.
            if (downloadstatus == 1) {
                // 下载完成
                // 从正在下载的列表中删除item

                try {
                    mDownloadingList.remove(position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (mDownloadingList.size() == 0) {
                    mDownloadingAdapter.notifyDataSetChanged();
                    handler.postDelayed(runnable, 3000);
                } else {
                    mDownloadingAdapter.notifyDataSetChanged();
                }
            } else {
                // Any other status is stored by position in the adapter. When that row's view
                // holder exists and the status is nonnegative, it is also drawn on the row at
                // once.
                DownloadStatus mStatus = new DownloadStatus();
                mStatus.progress = downRate;
                mStatus.status = downloadstatus;
                mStatus.fileSize = fileSize;
                mDownloadingAdapter.positionStatusMap.put(position, mStatus);

                final ViewHolder holder = mDownloadingAdapter.getViewHolder(position);
                if (holder != null && downloadstatus >= 0) {
                    DownloadingItemView v = (DownloadingItemView) holder.view;
                    v.updateDownloadProgressAndStatus(downRate, downloadstatus, fileSize);

                    // Copies the status into the row's GameObject, so a later row click in
                    // downloadChange toggles from the current state.
                    if (mDownloadingList != null && mDownloadingList.size() > 0) {
                        try {
                            GameObject mGameInfo = (GameObject) mDownloadingList.get(position);
                            if (mGameInfo != null) mGameInfo.setDownloadstatus(downloadstatus);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                }
            }
        }
    };
}
