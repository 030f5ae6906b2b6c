/*
 * Backs a list of game entries (Application objects) with rows that show each game's icon, name,
 * category, version, size and download count, plus a button and state label reflecting download
 * progress. Progress and run state live in static maps shared with GameListActivity and Common:
 * downloadStatusMap is keyed by a computed object id, while myProgresses, runStatus and
 * progressMap are keyed by row position. The constructor seeds those maps from GameDB records in
 * the current 100-wide id block. Button taps launch an installed game, or start, pause, resume,
 * cancel or open its download through DownloadService intents, and row taps open
 * GameDetailActivity.
 */
package com.dorvevia.project.browser_electric.games.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.dorvevia.project.browser_electric.download.DownloadService;
import com.dorvevia.project.browser_electric.download.DownloadStatus;
import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.download.Utils;
import com.dorvevia.project.browser_electric.games.GameDetailActivity;
import com.dorvevia.project.browser_electric.games.GameListActivity;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.AppUtils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.FileOpener;
import com.dorvevia.project.easygame.beans.Advertisement;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;

import java.util.ArrayList;
import java.util.List;

public class GamesListViewAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Holds Application elements, cast on each use; row position indexes directly into it.
	 */
	List gameList;
	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
	private List gameObjects;
	private GameDB mGameDB;
	/**
	 * Reused buffer of picture addresses, cleared and refilled on every toGameDetail call.
	 */
	private ArrayList picsString = new ArrayList();
	/**
	 * Only its getType() is read, to build object ids, and only when GameListActivity.isFamous is
	 * false.
	 */
	private Advertisement gameAds;

	/**
	 * initDownload reads GameListActivity.isFamous and typePos, so those statics must be set
	 * before the adapter is built.
	 */
	public GamesListViewAdapter(Context context, List gameList, Advertisement gameAds) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.gameList = gameList;
		this.gameAds = gameAds;

		mGameDB = new GameDB(context);
		initDownload();

	}

	/**
	 * Does nothing when the storage card check fails; otherwise the record is stored in GameDB
	 * before the download is tracked, then the start message resource is looked up by name and
	 * shown.
	 */
	private void download(GameObject objG, int position) {
		if (!ApplicationUtils.checkCardState(mContext, true)) {
			return;
		}

		mGameDB.insert(objG);
		Utils.downloadTrack(objG.getId(), objG.getUrl(), objG.getEasyGameId());
		Toast.makeText(
				mContext,
				mContext.getString(ApplicationUtils
						.getResId("string",
								"browser_Main_DownloadStartedMsg", mContext
										.getPackageName())), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Acts on the status already stored in Common.downloadStatusMap for this object's id;
	 * startdown only calls it when that entry exists. Position-keyed maps are updated alongside so
	 * getView can relabel the row.
	 */
	private void downloadChange(GameObject objG, int position) {
		if (objG == null) {
			return;
		}
		int id = objG.getId();
		DownloadStatus status = Common.downloadStatusMap.get(id);
		int flag = status.getStatus();

		// 1: finished, 2 and 9: cancel, 3: running, 6: paused
		switch (flag) {
		case 3:

			// runStatus is set to paused before the service is told, so the next redraw already
			// shows the continue label.
			GameListActivity.runStatus.put(position, 6);
			Intent intentPause = new Intent(mContext, DownloadService.class);
			intentPause
					.setAction("download_cmd_pause_download");
			intentPause.putExtra("track_id",
					id);
			intentPause.putExtra("easyGameId", objG.getEasyGameId());
			objG.setDownloadstatus(6);
			mContext.startService(intentPause);
			break;
		case 6:

			GameListActivity.runStatus.put(position, 3);
			Intent intent = new Intent(mContext, DownloadService.class);
			intent.setAction("download_cmd_pause_resume_download");
			intent.putExtra("track_id", id);
			intent.putExtra("easyGameId", objG.getEasyGameId());
			objG.setDownloadstatus(3);
			mContext.startService(intent);
			break;
		case 2:

			Intent intentCancel = new Intent(mContext, DownloadService.class);
			intentCancel
					.setAction("download_cmd_cancel_download");
			intentCancel.putExtra(
					"track_id", id);
			intentCancel.putExtra("easyGameId", objG.getEasyGameId());
			mContext.startService(intentCancel);

			// Clears every tracking entry, both the id-keyed one and the position-keyed ones, so
			// after notifyDataSetChanged the row falls back to its not-downloaded labels.
			Common.downloadStatusMap.remove(id);
			GameListActivity.myProgresses.remove(position);
			GameListActivity.runStatus.remove(position);
			Common.progressMap.remove(position);
			notifyDataSetChanged();
			break;
		case 1:

			// The file is looked up by object id under the download folder; any failure to open it
			// is printed and otherwise ignored.
			try {
				FileOpener.openFile("/sdcard/ExampleBrowser_Electric/download/" + id, mContext, 0.0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 9:

			Intent intentC = new Intent(mContext, DownloadService.class);
			intentC.setAction("download_cmd_cancel_download");
			intentC.putExtra("track_id", id);
			intentC.putExtra("easyGameId", objG.getEasyGameId());
			mContext.startService(intentC);

			Common.downloadStatusMap.remove(id);
			GameListActivity.myProgresses.remove(position);
			GameListActivity.runStatus.remove(position);
			Common.progressMap.remove(position);
			notifyDataSetChanged();

			// Same teardown as status 2, followed by removing the downloaded file from storage.
			FileOpener.deleteFile("/sdcard/ExampleBrowser_Electric/download/" + id);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores progress and state for saved downloads in the id block of the current list.
	 * Example: type 3 and typePos 2 give 3*2000 + 2*100 = 6200, so only ids 6200 to 6299 are kept.
	 */
	private void initDownload() {
		int id;
		if(GameListActivity.isFamous){
			id = 1100;
		}else{
			id = gameAds.getType() * 2000 + GameListActivity.typePos * 100;
		}
		
		
		gameObjects = mGameDB.getDownloadGame();

		if (gameObjects != null && gameObjects.size() > 0) {
			for (int i = 0; i < gameObjects.size(); i++) {
				GameObject objG = (GameObject) gameObjects.get(i);
				// Size is the divisor in the progress formula below, so zero-size records are
				// skipped.
				if (objG.getSize() == 0) {
					continue;
				}
				if (objG.getId() < id || objG.getId() >= id + 100) {
					continue;
				}
				// id % 100 turns the object id back into a row position, e.g. 6207 becomes 7.
				// Progress is truncated to a whole percent: 512 of 2048 bytes gives 25.
				GameListActivity.myProgresses.put(objG.getId() % 100, (int) (objG.getDownloadedsize() * 1.0f / objG.getSize() * 100));

				
				// Saved status 4 is stored as run state 5; any status other than 3, 4 or 6 leaves
				// runStatus empty for that row.
				switch (objG.getDownloadstatus()) {
				case 3:
					GameListActivity.runStatus.put(objG.getId() % 100,
								3);
					break;
				case 4:
					GameListActivity.runStatus.put(objG.getId() % 100,
								5);
					break;
				case 6:
					GameListActivity.runStatus.put(objG.getId() % 100,
								6);
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Application at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With an empty list no view is built and the incoming convertView, possibly null, is
		// returned.
		if (gameList != null && gameList.size() > 0) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(ApplicationUtils.getResId("layout", "browser_gamelist_item", mContext.getPackageName()), null);
				holder = initHolder(convertView);
				// This labelling runs only when a row is first inflated; the block below repeats
				// it on every bind so recycled rows are refreshed.
				if (GameListActivity.runStatus.containsKey(position)
						&& GameListActivity.runStatus.get(position) != 5) {
					if (GameListActivity.myProgresses.containsKey(position)
							&& GameListActivity.myProgresses.get(position) >= 0
							&& GameListActivity.myProgresses.get(position) <= 100) {

						if (GameListActivity.myProgresses.get(position) != 100) {
							holder.game_item_btnstates
									.setText(GameListActivity.myProgresses
											.get(position) + "%");
						} else {
							holder.game_item_btnstates
									.setText(ApplicationUtils.getResId(
													"string",
													"browser_download_label_downloaded",
													mContext.getPackageName()));
							holder.game_item_download_btn
									.setText(ApplicationUtils.getResId(
													"string",
													"browser_download_play",
													mContext.getPackageName()));
						}
					}
				} else if (!GameListActivity.runStatus.containsKey(position)) {
					if (GameListActivity.myProgresses.containsKey(position)
							&& GameListActivity.myProgresses.get(position) >= 100) {
						holder.game_item_btnstates
								.setText(ApplicationUtils.getResId("string",
										"browser_download_label_downloaded",
										mContext.getPackageName()));
						holder.game_item_download_btn
								.setText(ApplicationUtils.getResId("string",
										"browser_download_play",
										mContext.getPackageName()));
					} else {

						holder.game_item_btnstates.setText(ApplicationUtils
								.getResId("string", "browser_download_free",
										mContext.getPackageName()));
						holder.game_item_download_btn
								.setText(ApplicationUtils.getResId("string",
										"browser_download_down",
										mContext.getPackageName()));
					}
				} else {
					holder.game_item_btnstates.setText(
							GameListActivity.myProgresses.get(position) + "%");
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_continue",
									mContext.getPackageName()));
				}
				convertView.setBackgroundResource(
						ApplicationUtils.getResId("drawable", "browser_listitem_bg", mContext.getPackageName()));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set on every bind so their closures capture the position the recycled
			// view now shows.
			holder.game_item_download_btn
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// An installed package is launched instead of being downloaded again.
							if (AppUtils.checkApkExist(mContext,
									((Application) gameList.get(position))
											.getPackageName())) {
								AppUtils.launchPackage(mContext,
										((Application) gameList.get(position))
												.getPackageName());
							} else {
								startdown(
										((Application) gameList.get(position))
												.getDownloadUrl(),
										((Application) gameList.get(position))
												.getAppName(),
										position,
										((Application) gameList.get(position))
												.getId());
							}
						}
					});
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toGameDetail(((Application) gameList.get(position)), position);
				}
			});

			// Unlike the inflate-time block, progress here is shown only when
			// Common.downloadStatusMap also has an entry for the row's object id.
			if (GameListActivity.runStatus.containsKey(position)
					&& GameListActivity.runStatus.get(position) != 5) {
				// Same id formula as startdown and initDownload, so row state matches saved
				// records.
				int objId;
				if(GameListActivity.isFamous){
					objId = position + 1100;
				}else{
					objId = gameAds.getType() * 2000 + GameListActivity.typePos * 100 + position;
				}
				if (GameListActivity.myProgresses.containsKey(position)
						&& GameListActivity.myProgresses.get(position) >= 0
						&& GameListActivity.myProgresses.get(position) <= 100
						&& Common.downloadStatusMap.containsKey(objId)) {
					if (GameListActivity.myProgresses.get(position) != 100) {
						holder.game_item_btnstates
								.setText(GameListActivity.myProgresses
										.get(position) + "%");
					} else {
						holder.game_item_btnstates.setText(ApplicationUtils
								.getResId("string",
										"browser_download_label_downloaded",
										mContext.getPackageName()));
						holder.game_item_download_btn.setText(ApplicationUtils
								.getResId("string", "browser_download_play",
										mContext.getPackageName()));
					}
				}
			} else if (!GameListActivity.runStatus.containsKey(position)) {
				if (GameListActivity.myProgresses.containsKey(position)
						&& GameListActivity.myProgresses.get(position) >= 100) {
					holder.game_item_btnstates.setText(ApplicationUtils
							.getResId("string",
									"browser_download_label_downloaded",
									mContext.getPackageName()));
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_play",
									mContext.getPackageName()));
				} else {
					holder.game_item_btnstates.setText(ApplicationUtils
							.getResId("string", "browser_download_free",
									mContext.getPackageName()));
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_down",
									mContext.getPackageName()));
				}
			} else {
				holder.game_item_btnstates.setText(GameListActivity.myProgresses
						.get(position) + "%");
				holder.game_item_download_btn.setText(ApplicationUtils
						.getResId("string", "browser_download_continue",
								mContext.getPackageName()));
			}
			// Runs after the blocks above and overrides only the button text: 0 shows download, 3
			// shows pause, 5 and 6 show continue; any other value keeps the earlier text.
			if (GameListActivity.runStatus.containsKey(position)) {
				switch (GameListActivity.runStatus.get(position)) {
				case 0:
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_down",
									mContext.getPackageName()));

					break;
				case 3:
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_pause",
									mContext.getPackageName()));
					break;
				case 6:
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_continue",
									mContext.getPackageName()));
					break;
				case 5:
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_continue",
									mContext.getPackageName()));
					break;
				}
			} else {
				if (GameListActivity.myProgresses.containsKey(position)
						&& GameListActivity.myProgresses.get(position) >= 100) {

					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_play",
									mContext.getPackageName()));
				} else { 
					holder.game_item_download_btn.setText(ApplicationUtils
							.getResId("string", "browser_download_down",
									mContext.getPackageName()));
				}
			}

			if (gameList != null && gameList.size() > 0) {
				// AQuery loads the icon with memory and file caching, a target width of 0, and
				// browser_pic_bg as the fallback image.
				AQuery aq = new AQuery(holder.gameImg);
				holder.gameImg.setTag("http://games.example/pics/pic1.5/"
						+ ((Application) gameList.get(position)).getIcon());
				AQUtility.debug("http://games.example/pics/pic1.5/"
						+ ((Application) gameList.get(position)).getIcon());
				aq.image("http://games.example/pics/pic1.5/"
						+ ((Application) gameList.get(position)).getIcon(),
						true, true,
						0,
						ApplicationUtils.getResId("drawable", "browser_pic_bg",
								mContext.getPackageName()));
				// Each text field is set only when its value is present; the download count also
				// needs to be above zero.
				if (((Application) gameList.get(position)).getAppName() != null) {
					holder.gameName
							.setText(((Application) gameList.get(position))
									.getAppName());
				}
				if (((Application) gameList.get(position)).getAppTypeName() != null) {
					holder.gameType
							.setText(mContext
									.getString(ApplicationUtils
											.getResId(
													"string",
													"browser_easygame_label_category",
													mContext.getPackageName()))
									+ ((Application) gameList.get(position))
											.getAppTypeName());
				}
				if (((Application) gameList.get(position)).getVersion() != null) {
					holder.gameVersion
							.setText(mContext
									.getString(ApplicationUtils
											.getResId(
													"string",
													"browser_easygame_label_version",
													mContext.getPackageName()))
									+ ((Application) gameList.get(position))
											.getVersion());
				}
				if (((Application) gameList.get(position)).getSize() != null) {
					// Size is shown with an "M" appended to the stored value.
					holder.gameSize
							.setText(((Application) gameList.get(position))
									.getSize() + "M");
				}
				if (((Application) gameList.get(position)).getDownloadNum() != null
						&& ((Application) gameList.get(position))
								.getDownloadNum() > 0) {
					holder.game_downtimes
							.setText(((Application) gameList.get(position))
									.getDownloadNum()
									+ mContext.getString(ApplicationUtils
											.getResId(
													"string",
													"browser_easygame_label_downNum",
													mContext.getPackageName())));
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so the by-name id lookups happen once per inflated row.
	 */
	static class ViewHolder {
		public ImageView gameImg;
		public TextView gameName;
		public TextView gameType;
		public TextView gameVersion;
		public TextView gameSize;
		public TextView game_downtimes;
		public Button game_item_download_btn;
		public TextView game_item_btnstates;
	}

	/**
	 * Every view id is resolved by resource name against the app package through
	 * ApplicationUtils.getResId, not through generated R constants.
	 */
	public ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.gameImg = (ImageView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_item_img", mContext.getPackageName()));
		holder.gameName = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_item_title", mContext.getPackageName()));
		holder.gameType = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_type", mContext.getPackageName()));
		holder.gameVersion = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_item_version", mContext.getPackageName()));
		holder.gameSize = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_item_size", mContext.getPackageName()));
		holder.game_downtimes = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_downtimes", mContext.getPackageName()));
		holder.game_item_download_btn = (Button) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_item_download_btn", mContext.getPackageName()));
		holder.game_item_btnstates = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_game_item_btnstates", mContext.getPackageName()));
		return holder;
	}

	/**
	 * The first tap on a row creates a running status, seeds progress 0 and run state 3 in all
	 * maps, and starts the download. Later taps pass the existing status to downloadChange.
	 * Example: in the famous list, position 4 gives id 1104; otherwise type 1, typePos 2 and
	 * position 5 give 2000 + 200 + 5 = 2205. The easyGameId argument is the Application's getId().
	 */
	public void startdown(String url, String name, int position, int easyGameId) {
		int objId;
		if(GameListActivity.isFamous){
			objId = position + 1100;
		}else{
			objId = gameAds.getType() * 2000 + GameListActivity.typePos * 100 + position;
		}
		GameObject objG = new GameObject();
		objG.setId(objId);
		objG.setUrl(url);
		objG.setEasyGameId(easyGameId);
		objG.setName(name);
		if (!Common.downloadStatusMap.containsKey(objId)) {
			DownloadStatus status = new DownloadStatus();
			status.setStatus(3);
			Common.downloadStatusMap.put(objId, status);
			GameListActivity.myProgresses.put(position, 0);
			GameListActivity.runStatus.put(position, 3);
			Common.progressMap.put(position, 0);
			Common.statusMap.put(position, 3);
			download(objG, position);
		} else {
			// Only the repeat-tap path checks the card here; first downloads are checked inside
			// download.
			if (!ApplicationUtils.checkCardState(mContext, true)) {
				return;
			}
			downloadChange(objG, position);
		}
	}

	/**
	 * Flattens the game's picture addresses into picsString and passes every field the detail
	 * screen needs as intent extras, together with the list context and the row position.
	 */
	public void toGameDetail(Application ap, int position) {
		picsString.clear();
		if (ap.getPics() != null && ap.getPics().size() > 0) {
			for (OnlinePicture pic : ap.getPics()) {
				picsString.add(pic.getAddress());
			}
		}
		Intent intent = new Intent(mContext, GameDetailActivity.class);
		intent.putExtra("name", ap.getAppName());
		intent.putExtra("easyGameId", ap.getId());
		intent.putExtra("type", ap.getAppTypeName());
		intent.putExtra("icon", ap.getIcon());
		intent.putExtra("version", ap.getVersion());
		intent.putExtra("size", ap.getSize());
		intent.putStringArrayListExtra("pics", picsString);
		intent.putExtra("package", ap.getPackageName());
		intent.putExtra("description", ap.getDescription());
		intent.putExtra("appid", ap.getId());
		intent.putExtra("uploadtime", ap.getUploadTime());
		intent.putExtra("downloadurl", ap.getDownloadUrl());
		// The famous list sends a fixed categoryid of 39 and typePos 1 under the key "categoryid";
		// other lists send the ad type under "category" together with the current typePos.
		if (GameListActivity.isFamous) {
			intent.putExtra("categoryid", 39);
			intent.putExtra("typePos", 1);
		}else{
			intent.putExtra("category", gameAds.getType());
			intent.putExtra("typePos", GameListActivity.typePos);
		}
		intent.putExtra("position", position);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an Activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
