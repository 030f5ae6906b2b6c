/*
 * Keeps cached game lists as UTF-8 text in the app's private files and parses that text into
 * Application objects, or into GameListBeanAll beans for the grid. readFile reads through
 * readStream. parseJson2BeanAll goes through parseJson, so any field it copies must first be read
 * there. Failures are swallowed: reads give null, and a failed write leaves only a stack trace.
 */
package com.dorvevia.project.browser_electric.games.utils;

import android.content.Context;

import com.dorvevia.project.browser_electric.bean.GameListBeanAll;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the cached game lists: JSON arrays in the form GameListActivity.toGameJson
 * writes, kept in the app's files.
 */
public class GamesUpdateUtils {

	/** The text of an app file, or null when there is none. */
	public static String readFile(Context context, String name) {
		try {
			return readStream(context.openFileInput(name));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public static void writetoFile(Context context, String text, String name) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The whole stream as UTF-8 text; null when it cannot be read. The stream is closed. */
	public static String readStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// The whole stream is buffered before decoding, so a multi-byte character split across
			// two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The games of a list; an empty list when the text is not such JSON. */
	public static List<Application> parseJson(String text) {
		List<Application> games = new ArrayList<Application>();
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Application app = new Application();
				// The opt getters give 0 or "" for missing keys, so absent fields never throw. The
				// JSON key typeName fills AppTypeName.
				app.setId(json.optInt("id"));
				app.setAppName(json.optString("appName"));
				app.setDescription(json.optString("description"));
				app.setDownloadNum(json.optInt("downloadNum"));
				app.setAppTypeName(json.optString("typeName"));
				app.setDownloadUrl(json.optString("downloadUrl"));
				app.setIcon(json.optString("icon"));
				app.setIcon4Famous(json.optString("icon4Famous"));
				app.setPackageName(json.optString("packageName"));
				app.setSize(json.optString("size"));
				app.setVersion(json.optString("version"));
				// Read as milliseconds since the epoch; a missing value gives 0, the epoch itself.
				app.setUploadTime(new Date(json.optLong("uploadTime")));
				List<OnlinePicture> pics = new ArrayList<OnlinePicture>();
				// pics is optional. An entry that is not an object throws JSONException and ends
				// the parse, but earlier games are kept.
				JSONArray picArray = json.optJSONArray("pics");
				for (int j = 0; picArray != null && j < picArray.length(); j++) {
					OnlinePicture pic = new OnlinePicture();
					pic.setAddress(picArray.getJSONObject(j).optString("address"));
					pics.add(pic);
				}
				app.setPics(pics);
				games.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return games;
	}

	/** The same list for the front page's grid: resolution1 is the list icon, resolution2 the grid icon. */
	public static List<GameListBeanAll> parseJson2BeanAll(String text) {
		List<GameListBeanAll> games = new ArrayList<GameListBeanAll>();
		// Only the fields the grid shows are copied; resolution1 and resolution2 take the two
		// icons.
		for (Application app : parseJson(text)) {
			GameListBeanAll bean = new GameListBeanAll();
			bean.setId(app.getId());
			bean.setName(app.getAppName());
			bean.setResolution1(app.getIcon());
			bean.setResolution2(app.getIcon4Famous());
			bean.setDetails(app.getDescription());
			bean.setPackagename(app.getPackageName());
			bean.setDownloadurl(app.getDownloadUrl());
			games.add(bean);
		}
		return games;
	}
}
