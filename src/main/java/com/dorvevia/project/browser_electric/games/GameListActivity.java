/*
 * Shows a paged list of games for one category, passed in as an Advertisement, by fetching eight
 * items at a time from EasyPlayService in a background task and rebuilding the list adapter after
 * each fetch. initData resets to the first page, getGameListbyType picks the service call from the
 * category type and typePos and either replaces or extends gameList, and loadMoreData fetches the
 * next page when the footer is tapped or scrolling stops at it. A broadcast receiver, registered
 * between onStart and onStop, copies download status and progress into shared static maps keyed by
 * track id mod 100 and then asks a handler to redraw. After each successful fetch the list is
 * serialized to JSON and compared with a saved copy; any difference clears all progress maps.
 */
package com.dorvevia.project.browser_electric.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevia.project.browser_electric.download.DownloadService;
import com.dorvevia.project.browser_electric.download.DownloadStatus;
import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.games.adapter.GamesListViewAdapter;
import com.dorvevia.project.browser_electric.games.download.DownloadActivity;
import com.dorvevia.project.browser_electric.games.utils.GamesUpdateUtils;
import com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.NetworkUtils;
import com.dorvevia.project.easygame.beans.Advertisement;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.Supplier;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameListActivity extends BaseActivity implements
		OnScrollListener {

	/**
	 * Set to the activity itself in onCreate and used for resources, toasts, services and the
	 * adapter.
	 */
	Context mContext;
	private RelativeLayout rl_gamelist_title;

	ListView gameListView;
	private View loadMoreView;
	private TextView loadMoreButton;
	ProgressBar pd_loadmore;
	private Button btn_refresh;
	private TextView gameList_title;
	GamesListViewAdapter adapter;
	/**
	 * Written by onScroll; onScrollStateChanged compares it with the footer row's index to decide
	 * when to fetch the next page.
	 */
	int visibleLastIndex = 0; // 最后的可视项索引
	int visibleItemCount; // 当前窗口可见项总数

	/**
	 * Replaced by a first-page fetch and extended by later pages; it can end up null if the
	 * service returns null for a first page.
	 */
	List<Application> gameList;
	GameDB mGameDB;

	private String categoryName;
	/**
	 * Number of eight-item pages fetched so far, which also sets the next request offset: after
	 * two successful pages the next call asks for offset 16, count 8.
	 */
	int page = 0;
	/**
	 * Category from the calling screen; its type selects the service call and its id is passed to
	 * that call.
	 */
	Advertisement gameAds;
	TextView tv_desc;
	/**
	 * Read from the intent; for type 3 it selects the ranking call: 0, 2 or 4, and any other value
	 * matches no case.
	 */
	public static int typePos;

	/**
	 * Defaults to true when the intent has no such extra; it changes receiver filtering, download
	 * cancelling, cache writing and reloading in onResume.
	 */
	public static boolean isFamous;

	/**
	 * Keyed by track id mod 100, so tracks 1105 and 2005 share key 5; only percentages from 0 to
	 * 100 are stored.
	 */
	public static HashMap<Integer, Integer> myProgresses = new HashMap<Integer, Integer>();
	/**
	 * Latest status per key; status 4 from the service is recorded here as 5.
	 */
	public static HashMap<Integer, Integer> runStatus = new HashMap<Integer, Integer>();
	/**
	 * Cleared after each successful initData.
	 */
	public static boolean isNeedRefresh = true;

	/**
	 * 接收下载服务发送的状态改变广播，刷新显示。
	 */
	private BroadcastReceiver mDownloadStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing id gives -1; only ids already present in Common.downloadStatusMap are
			// handled, so broadcasts for other downloads are ignored.
			int id = intent.getIntExtra("track_id", -1);
			if (Common.downloadStatusMap.containsKey(id)) {
				// Missing extras default to status 3, percent -1 and size 0.
				int status = intent.getIntExtra("download_status", 3);
				int progress = intent.getIntExtra("download_percent", -1);
				long fileSize = intent.getLongExtra("download_file_size", 0);

				// Any status other than 4 updates the shared DownloadStatus and all four maps;
				// status 4 only marks the key as 5 and redraws.
				if (status != 4) {
					Common.downloadStatusMap.get(id)
							.setStatus(status);
					Common.downloadStatusMap.get(id)
							.setFileSize(fileSize);
					Common.downloadStatusMap.get(id)
							.setProgress(progress);

					Integer eventId = id % 100;
					// A percent outside 0 to 100, such as the default -1, is skipped here but
					// still written to Common.progressMap below.
					if (progress >= 0 && progress <= 100) {
						myProgresses.put(eventId, progress);
					}
					runStatus.put(eventId, status);
					Common.progressMap.put(eventId, progress);
					Common.statusMap.put(eventId, status);
					// Redraws only for downloads that belong to the shown list: ids 1100 to 1999
					// on the famous list, otherwise ids whose id / 2000 equals the category type,
					// so type 4 covers ids 8000 to 9999.
					if (isFamous) {
						if (id >= 1100 && id < 2000) {
							downHandler.sendEmptyMessage(0);
						}
					} else {
						if (id / 2000 >= gameAds.getType()
								&& id / 2000 < gameAds.getType() + 1) {
							downHandler.sendEmptyMessage(0);
						}
					}
				} else if (status == 4) {
					Integer eventId = id % 100;
					runStatus.put(eventId, 5);
					downHandler.sendEmptyMessage(0);

				}
			}
		}
	};

	/**
	 * Receives empty messages from the receiver and redraws the current adapter if one exists.
	 */
	Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Load more data onto the activity
	 */
	private void loadMoreData() {
		if (NetworkUtils.isNetworkAvailable(mContext, true)) {
			new AsyncTask<Context, Void, Boolean>() {
				@Override
				protected void onPreExecute() {
					pd_loadmore.setVisibility(View.VISIBLE);
				}

				@Override
				protected Boolean doInBackground(Context... params) {
					// Runs off the UI thread and changes gameList and page there.
					return getGameListbyType();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					pd_loadmore.setVisibility(View.GONE);
					if (result) {
						tv_desc.setVisibility(View.GONE);
						// The adapter is rebuilt over the whole list, so the previous position is
						// restored: with visibleLastIndex 8 and visibleItemCount 5, row 4, the
						// first row that was visible, is selected.
						adapter = new GamesListViewAdapter(mContext,
								gameList, gameAds);
						gameListView.setAdapter(adapter);
						gameListView.setSelection(visibleLastIndex
								- visibleItemCount + 1); // 设置选中项
					} else {
						// False means the service could not be created, the next page was empty,
						// or the type has no matching call.
						Toast.makeText(
								mContext,
								ApplicationUtils.getResId("string",
										"browser_noMoreData", mContext
												.getPackageName()), Toast.LENGTH_SHORT)
								.show();
					}
				}

			}.execute(mContext);
		} else {
			Toast.makeText(
					mContext,
					ApplicationUtils.getResId("string", "browser_netError",
							mContext.getPackageName()), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a JSON array by hand in a fixed key order, putting each value between quotes exactly
	 * as returned; initData uses the text to compare with the saved copy and to write that copy.
	 * Null elements are skipped, and an empty list gives "[]" because the trailing-comma check
	 * then sees '['.
	 */
	public static String toGameJson(List gameList) {

		StringBuffer json = new StringBuffer();
		json.append("[");
		for (Object obj : gameList) {
			Application tmpObj = (Application) obj;
			if (tmpObj != null) {
				json.append("{");
				json.append("\"appName\":\"" + tmpObj.getAppName() + "\"");
				json.append(",");
				json.append("\"description\":\"" + tmpObj.getDescription()
						+ "\"");
				json.append(",");
				json.append("\"downloadNum\":" + tmpObj.getDownloadNum());
				json.append(",");
				json.append("\"typeName\":\"" + tmpObj.getAppTypeName() + "\"");
				json.append(",");
				json.append("\"downloadUrl\":\"" + tmpObj.getDownloadUrl()
						+ "\"");
				json.append(",");
				json.append("\"icon\":\"" + tmpObj.getIcon() + "\"");
				json.append(",");
				json.append("\"icon4Famous\":\"" + tmpObj.getIcon4Famous()
						+ "\"");
				json.append(",");
				json.append("\"id\":" + tmpObj.getId());
				json.append(",");
				json.append("\"packageName\":\"" + tmpObj.getPackageName()
						+ "\"");
				json.append(",");
				json.append("\"size\":\"" + tmpObj.getSize() + "\"");
				json.append(",");
				json.append("\"version\":\"" + tmpObj.getVersion() + "\"");
				json.append(",");
				json.append("\"uploadTime\":" + tmpObj.getUploadTime().getTime());
				json.append(",");
				json.append("\"pics\":[");
				// Each picture is followed by a comma that the check below removes; an app without
				// pictures keeps "pics":[] because the last character is then '['.
				for (OnlinePicture pics : tmpObj.getPics()) {
					json.append("{");
					json.append("\"address\":\"" + pics.getAddress() + "\"");
					json.append("}");
					json.append(",");
				}
				// 只删除末尾多余的逗号
				if (json.charAt(json.length() - 1) == ',')
					json.deleteCharAt(json.length() - 1);
				json.append("]");
				json.append("}");
				json.append(",");
			}
		}
		// Removes the comma after the last app.
		if (json.charAt(json.length() - 1) == ',')
			json.deleteCharAt(json.length() - 1);
		return json.append("]").toString();
	}

	/*
	 * 从缓存文件读取游戏列表，缓存为空时读取raw资源。
	 */
	public void getGameList() {
		// Reads the cached list file; a missing or whitespace-only file falls back to the bundled
		// raw resource, so the list is never left without a source.
		gameList = null;
		String gameListsStr = GamesUpdateUtils.readFile(mContext,
				"browser_gamecache.json");
		if (gameListsStr == null || "".equals(gameListsStr.trim())) {
			InputStream gameListsInput = mContext
					.getResources()
					.openRawResource(
							ApplicationUtils
									.getResId("raw", "browser_gamecache",
											mContext.getPackageName()));
			gameListsStr = GamesUpdateUtils.readStream(gameListsInput);
		}
		gameList = GamesUpdateUtils.parseJson(gameListsStr);
		tv_desc.setVisibility(View.GONE);
		// A new adapter is built rather than notified because gameList now refers to a new list.
		adapter = new GamesListViewAdapter(mContext, gameList, gameAds);
		gameListView.setAdapter(adapter);
	}

	/**
	 * 按类别找游戏。
	 */
	public boolean getGameListbyType() {
		// Called on a background thread by both tasks; returns true only when the page just
		// fetched has at least one item.
		boolean result = false;
		try {
			// The shared service is created once and reused; if creating it throws, the fetch
			// reports failure.
			if (Common.easyPlayService == null) {
				Common.easyPlayService = EasyPlayService
						.getEasyPlayService(Common.channelID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (Common.easyPlayService != null) {
			result = true;
			// In every handled case, page 0 replaces gameList and later pages append to it, and
			// only a non-empty result advances page; an empty page leaves page unchanged, so the
			// next load-more asks for the same offset.
			switch (gameAds.getType()) {
			case 3:
				if (page > 0) {
					List<Application> topList = null;
					switch (typePos) {
					case 0:
						topList = Common.easyPlayService
								.getTopListDIYListById(gameAds.getId(), page * 8, 8);
						break;
					case 2:
						topList = Common.easyPlayService
								.getWeekTopNListById(gameAds.getId(), page * 8, 8);
						break;
					case 4:
						topList = Common.easyPlayService
								.getTotalTopNListById(gameAds.getId(), page * 8, 8);
						break;
					}
					if (topList != null && topList.size() > 0) {
						gameList.addAll(topList);
						page++;
						result = true;
					} else {
						result = false;
					}
				} else {
					switch (typePos) {
					case 0:
						gameList = Common.easyPlayService
								.getTopListDIYListById(gameAds.getId(), 0, 8);
						break;
					case 2:
						gameList = Common.easyPlayService
								.getWeekTopNListById(gameAds.getId(), 0, 8);
						break;
					case 4:
						gameList = Common.easyPlayService
								.getTotalTopNListById(gameAds.getId(), 0, 8);
						break;
					}
					if (gameList != null && gameList.size() > 0) {
						page++;
						result = true;
					} else {
						result = false;
					}
				}
				break;
			case 4:
				// One call with offset page * 8 serves both the first and later pages.
				Recommend re = Common.easyPlayService
						.getRecommend(gameAds.getId(), page * 8, 8);
				if (re != null) {
					if (page > 0) {
						if (re.getApps() != null && re.getApps().size() > 0) {
							gameList.addAll(re.getApps());
							page++;
							result = true;
						} else {
							result = false;
						}
					} else {
						// A null app list from the service leaves gameList null and reports
						// failure.
						gameList = re.getApps();
						if (gameList != null && gameList.size() > 0) {
							page++;
							result = true;
						} else {
							result = false;
						}
					}
				} else {
					result = false;
				}
				break;
			case 5:
				// Same paging as the recommend case, using the supplier's app list.
				Supplier su = Common.easyPlayService.getSupplierInfo(
						gameAds.getId(), page * 8, 8);
				if (su != null) {
					if (page > 0) {
						if (su.getApps() != null && su.getApps().size() > 0) {
							gameList.addAll(su.getApps());
							page++;
							result = true;
						} else {
							result = false;
						}
					} else {
						gameList = su.getApps();
						if (gameList != null && gameList.size() > 0) {
							page++;
							result = true;
						} else {
							result = false;
						}
					}
				} else {
					result = false;
				}
				break;
			case 7:
				List<Application> latestGames = null;
				if (page > 0) {
					// The latest list is requested with null instead of the category id.
					latestGames = Common.easyPlayService
							.getLatestTopNList(null, page * 8, 8);
					if (latestGames != null && latestGames.size() > 0) {
						gameList.addAll(latestGames);
						page++;
						result = true;
					} else {
						result = false;
					}
				} else {
					gameList = Common.easyPlayService.getLatestTopNList(null,
							0, 8);
					if (gameList != null && gameList.size() > 0) {
						page++;
						result = true;
					} else {
						result = false;
					}
				}
				break;
			case 8:
				List<Application> hotGames = null;
				if (page > 0) {
					// The hot list is requested without the category id.
					hotGames = Common.easyPlayService.getHotestApps(page * 8, 8);
					if (hotGames != null && hotGames.size() > 0) {
						gameList.addAll(hotGames);
						page++;
						result = true;
					} else {
						result = false;
					}
				} else {
					gameList = Common.easyPlayService.getHotestApps(0, 8);
					if (gameList != null && gameList.size() > 0) {
						page++;
						result = true;
					} else {
						result = false;
					}
				}
				break;
			case 9:
				List<Application> diyGames = null;
				if (page > 0) {
					diyGames = Common.easyPlayService.getDIYListById(
							gameAds.getId(), page * 8, 8);
					if (diyGames != null && diyGames.size() > 0) {
						gameList.addAll(diyGames);
						page++;
						result = true;
					} else {
						result = false;
					}
				} else {
					gameList = Common.easyPlayService.getDIYListById(gameAds
							.getId(), 0, 8);
					if (gameList != null && gameList.size() > 0) {
						page++;
						result = true;
					} else {
						result = false;
					}
				}
				break;
			// Types without a case make no request and report failure.
			default:
				result = false;
				break;
			}
		}
		return result;
	}

	public void initData() {
		if (NetworkUtils.isNetworkAvailable(mContext, true)) {
			new AsyncTask<Context, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					// Reset on the UI thread before the fetch, so the fetch takes the first-page
					// branch and replaces gameList instead of appending.
					page = 0;

				}

				@Override
				protected Boolean doInBackground(Context... params) {
					return getGameListbyType();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						tv_desc.setVisibility(View.GONE);
						// 如果数据有更新，下载进度全部取消。完全更新后保存该版本以便下次进行比较。

						String gameJson = toGameJson(gameList);
						// The fresh list is compared with the last saved copy; any difference
						// drops all progress state, and on the famous list cancels its downloads.
						if (!gameJson.equals(getCacheJsonStr())) {
							myProgresses.clear();
							runStatus.clear();
							Common.progressMap.clear();
							Common.statusMap.clear();

							// The explicit iterator is needed so entries can be removed while
							// walking the map.
							Iterator<Map.Entry<Integer, DownloadStatus>> iter = Common.downloadStatusMap.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<Integer, DownloadStatus> entry = iter.next();
								Integer key = entry.getKey();
								// Only the famous list cancels its track ids, 1100 to 1999, and
								// removes them from the database.
								if (isFamous && key >= 1100 && key < 2000) {
									iter.remove();
									// The cancel command goes to DownloadService with the same
									// track id, then the id's row is deleted from GameDB.
									Intent intent = new Intent(mContext,
											DownloadService.class);
									intent
											.setAction("download_cmd_cancel_download");
									intent.putExtra("track_id", key);
									mContext.startService(intent);
									mGameDB.deleteById(key);
									
								}
							}
						}
						// The cache is rewritten after every successful famous load, so the next
						// comparison is made against this list.
						if (isFamous)
							GamesUpdateUtils.writetoFile(mContext, gameJson,
									"browser_gamecacheoth.json");
						isNeedRefresh = false;

						// Rebuilt over the new list, replacing whatever the previous adapter
						// showed.
						adapter = new GamesListViewAdapter(mContext,
								gameList, gameAds);
						gameListView.setAdapter(adapter);
						Toast
								.makeText(
										mContext,
										ApplicationUtils.getResId("string",
												"browser_game_latest", mContext
														.getPackageName()),
										Toast.LENGTH_LONG).show();
					} else {
						// False here means the service could not be created, the first page was
						// empty or null, or the type has no case.
						Toast.makeText(
								mContext,
								ApplicationUtils.getResId("string",
										"browser_noData", mContext
												.getPackageName()), Toast.LENGTH_SHORT)
								.show();
					}
				}

			}.execute(mContext);
		} else {
			Toast.makeText(
					mContext,
					ApplicationUtils.getResId("string", "browser_netError",
							mContext.getPackageName()), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the saved copy written by initData; a missing or blank file falls back to the
	 * bundled raw list, so the first comparison is against that bundled list.
	 */
	public String getCacheJsonStr()
	{
		String gameListsStr = GamesUpdateUtils.readFile(
				mContext, "browser_gamecacheoth.json");
		if (gameListsStr == null || "".equals(gameListsStr.trim())) {
			InputStream gameListsInput = mContext.getResources()
					.openRawResource(
							ApplicationUtils
									.getResId("raw", "browser_gamecache",
											mContext.getPackageName()));
			gameListsStr = GamesUpdateUtils
					.readStream(gameListsInput);
		}
		return gameListsStr;
	}
	
	
	/**
	 * The footer's click listener delegates here.
	 */
	public void loadMore(View view) {
		loadMoreData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = GameListActivity.this;
		page = 0;
		mGameDB = new GameDB(this);
		// 上一个页面传过来的gameAds
		gameAds = (Advertisement) this.getIntent().getSerializableExtra(
				"gameAds");
		// The caller must supply gameAds, since its title is read immediately.
		categoryName = gameAds.getTitle();

		typePos = this.getIntent().getIntExtra("typePos", 0);
		isFamous = this.getIntent().getBooleanExtra("isFamous", true);

		setContentView(ApplicationUtils.getResId("layout",
				"browser_gamelist_activity", mContext.getPackageName()));
		
		gameListView = (ListView) findViewById(ApplicationUtils.getResId("id",
				"browser_gamelist_lv", mContext.getPackageName()));
		gameListView.setOnScrollListener(this);

		// The footer row holds the load-more text and progress bar; tapping it fetches the next
		// page.
		loadMoreView = getLayoutInflater().inflate(
				ApplicationUtils.getResId("layout", "load_more", mContext
						.getPackageName()), null);
		loadMoreButton = (TextView) loadMoreView.findViewById(ApplicationUtils
				.getResId("id", "loadMoreButton", mContext.getPackageName()));
		pd_loadmore = (ProgressBar) loadMoreView.findViewById(ApplicationUtils
				.getResId("id", "pd_loadmore", mContext.getPackageName()));
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore(v);
			}
		});
		// Added as the last list row, which is why onScrollStateChanged counts one row beyond the
		// adapter's items.
		gameListView.addFooterView(loadMoreView);

		rl_gamelist_title = (RelativeLayout) findViewById(ApplicationUtils
				.getResId("id", "rl_gamelist_title", mContext.getPackageName()));
		gameList_title = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_gamelist_title", mContext.getPackageName()));
		tv_desc = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_gameListDesc", mContext.getPackageName()));
		btn_refresh = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_btn_game_refresh", mContext.getPackageName()));
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		gameList_title.setText(categoryName);
		
		// initData runs asynchronously, so the type-3 layout change below happens before the list
		// arrives.
		initData();
		
		// Type 3 lists hide both the title bar and the description.
		if(gameAds.getType() == 3){
			rl_gamelist_title.setVisibility(View.GONE);
			tv_desc.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Item id 0 is the one handled in onOptionsItemSelected to open DownloadActivity.
		menu.add(0, 0, 0, ApplicationUtils.getResId("string",
				"browser_todownloadManager", mContext.getPackageName()));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(mContext, DownloadActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each return to the foreground clears the local progress maps, which the receiver refills
	 * from later broadcasts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		myProgresses.clear();
		runStatus.clear();
		// The famous list is reloaded from the cache file on every resume and retitled, so it
		// shows cached data until a running initData finishes and sets the fetched list.
		if (isFamous) {
			gameList_title.setText(getString(ApplicationUtils.getResId(
					"string", "browser_39", mContext.getPackageName())));
			getGameList();
		}
		 if(adapter != null){
			 adapter.notifyDataSetChanged();
		 }
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
		this.visibleItemCount = visibleItemCount;
		// Example: first visible row 3 with 6 rows visible gives visibleLastIndex 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null)
			return;
		// Example: 16 games occupy rows 0 to 15 and the footer is row 16, so scrolling that stops
		// with row 16 visible last starts the next fetch.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
			loadMoreData();
		}
	}

	@Override
	protected void onStart() {
		// The receiver is registered only between onStart and onStop, so status broadcasts sent
		// while the activity is stopped are not received.
		IntentFilter filter = new IntentFilter();
		filter.addAction("status_change");
		registerReceiver(mDownloadStatus, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mDownloadStatus);
		super.onStop();
	}

}
