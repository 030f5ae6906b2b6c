/*
 * Stand-in for the game store's client (the real client and its server are not available).
 * Every list is computed, a page at a time, from the catalog file easyplay/catalog.json on the
 * class path: the hottest by downloads, the latest by upload time, and the lists by id as their
 * names say. A list id that the catalog does not hold gives an empty page.
 */
package com.privaria.easyplay.service;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EasyPlayService {

	private final List<JSONObject> catalog = new ArrayList<JSONObject>();

	private EasyPlayService(String channel) throws Exception {
		InputStream in = EasyPlayService.class.getClassLoader().getResourceAsStream("easyplay/catalog.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		JSONArray games = new JSONObject(out.toString("UTF-8")).getJSONArray("games");
		for (int i = 0; i < games.length(); i++) {
			catalog.add(games.getJSONObject(i));
		}
	}

	public static EasyPlayService getEasyPlayService(String channel) throws Exception {
		return new EasyPlayService(channel);
	}

	/** The games of list id in the catalog's order (DIY top lists). */
	public List<Application> getTopListDIYListById(int id, int start, int count) {
		return page(inList(id), null, start, count);
	}

	/** The games of list id, most downloaded this week first. */
	public List<Application> getWeekTopNListById(int id, int start, int count) {
		return page(inList(id), "weekDownloads", start, count);
	}

	/** The games of list id, most downloaded in all first. */
	public List<Application> getTotalTopNListById(int id, int start, int count) {
		return page(inList(id), "downloadNum", start, count);
	}

	public List<Application> getDIYListById(int id, int start, int count) {
		return page(inList(id), null, start, count);
	}

	public Recommend getRecommend(int id, int start, int count) {
		return new Recommend(page(inList(id), null, start, count));
	}

	/** The games that supplier id publishes. */
	public Supplier getSupplierInfo(int id, int start, int count) {
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (JSONObject game : catalog) {
			if (game.optInt("supplier") == id) {
				games.add(game);
			}
		}
		return new Supplier(page(games, null, start, count));
	}

	/** All games, the latest upload first; type null means every type. */
	public List<Application> getLatestTopNList(String type, int start, int count) {
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (JSONObject game : catalog) {
			if (type == null || type.equals(game.optString("typeName"))) {
				games.add(game);
			}
		}
		return page(games, "uploadTime", start, count);
	}

	/** All games, the most downloaded first. */
	public List<Application> getHotestApps(int start, int count) {
		return page(new ArrayList<JSONObject>(catalog), "downloadNum", start, count);
	}

	/** No account signs in through this stand-in, so there is no session to end. */
	public String userLogout(String account) {
		return "-1";
	}

	private List<JSONObject> inList(int id) {
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (JSONObject game : catalog) {
			JSONArray lists = game.optJSONArray("lists");
			for (int i = 0; lists != null && i < lists.length(); i++) {
				if (lists.optInt(i) == id) {
					games.add(game);
				}
			}
		}
		return games;
	}

	private static List<Application> page(List<JSONObject> games, final String descendingKey, int start, int count) {
		if (descendingKey != null) {
			Collections.sort(games, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong(descendingKey), a.optLong(descendingKey));
				}
			});
		}
		List<Application> result = new ArrayList<Application>();
		for (int i = start; i < games.size() && i < start + count; i++) {
			result.add(toApplication(games.get(i)));
		}
		return result;
	}

	private static Application toApplication(JSONObject game) {
		Application app = new Application();
		app.setId(game.optInt("id"));
		app.setAppName(game.optString("appName"));
		app.setAppTypeName(game.optString("typeName"));
		app.setDescription(game.optString("description"));
		app.setDownloadNum(game.optInt("downloadNum"));
		app.setDownloadUrl(game.optString("downloadUrl"));
		app.setIcon(game.optString("icon"));
		app.setIcon4Famous(game.optString("icon4Famous"));
		app.setPackageName(game.optString("packageName"));
		app.setSize(game.optString("size"));
		app.setVersion(game.optString("version"));
		app.setUploadTime(new Date(game.optLong("uploadTime")));
		List<OnlinePicture> pics = new ArrayList<OnlinePicture>();
		JSONArray addresses = game.optJSONArray("pics");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			OnlinePicture pic = new OnlinePicture();
			pic.setAddress(addresses.optString(i));
			pics.add(pic);
		}
		app.setPics(pics);
		return app;
	}
}
