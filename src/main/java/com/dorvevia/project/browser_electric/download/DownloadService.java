/*
 * Runs game downloads as an Android service that is both bound and started. The binder calls and
 * the pause, resume and cancel intents all end in start, pause or cancel, which keep one
 * DownloadTask thread per track id in the tasks map. Each task writes into fileOf(trackId) and
 * reports its state through report, which writes GameDB and then broadcasts. pause and cancel must
 * call stopTask first and write their own state after it, so that the halted task cannot overwrite
 * them.
 */
package com.dorvevia.project.browser_electric.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorvevia.project.gamecenter.logout.RemoteFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads games over HTTP into a file named by the track id, keeps their state in GameDB and
 * tells the screens through status_change broadcasts. A paused or failed download resumes where
 * its file ends, with an HTTP Range request.
 */
public class DownloadService extends Service {

	public static final String TAG = DownloadService.class.getSimpleName();

	/** The folder that GamesListViewAdapter opens finished games from. */
	static final String DOWNLOAD_DIR = "/sdcard/ExampleBrowser_Electric/download/";

	/**
	 * Running transfers by track id. An entry lives from start until its task reports a status
	 * other than 3 or stopTask removes it. Its monitor also guards report's check-and-write.
	 */
	private final Map<Integer, DownloadTask> tasks = new HashMap<Integer, DownloadTask>();
	private GameDB gameDB;

	/**
	 * Progress and status are read from GameDB rather than from a task, so they also answer for
	 * tracks with no running thread; -1 means the track has no row.
	 */
	private final IMusicDownloadInterface.Stub binder = new IMusicDownloadInterface.Stub() {
		@Override
		public void downloadTrack(int track_id, String download_url, int type) {
			start(track_id, download_url, type);
		}

		@Override
		public int getDownloadProgress(int track_id) {
			GameObject game = gameDB.queryById(track_id);
			// For example, 30 of 120 bytes gives 25.
			return game == null ? -1 : percent(game.getDownloadedsize(), game.getSize());
		}

		@Override
		public int getDownloadStatus(int track_id) {
			GameObject game = gameDB.queryById(track_id);
			return game == null ? -1 : game.getDownloadstatus();
		}

		@Override
		public int[] getCurrentDownloadList() {
			// The ids are copied under the lock because transfer threads remove entries
			// concurrently.
			synchronized (tasks) {
				int[] ids = new int[tasks.size()];
				int i = 0;
				for (Integer id : tasks.keySet()) {
					ids[i++] = id;
				}
				return ids;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		gameDB = new GameDB(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart delivers a null intent, which this check turns into a no-op.
		if (intent != null && intent.getAction() != null) {
			int trackId = intent.getIntExtra("track_id", -1);
			int easyGameId = intent.getIntExtra("easyGameId", 0);
			String action = intent.getAction();
			if ("download_cmd_pause_download".equals(action)) {
				pause(trackId, easyGameId);
			} else if ("download_cmd_pause_resume_download".equals(action)) {
				// Resuming reuses the URL stored in GameDB; a track without a row is not
				// restarted.
				GameObject game = gameDB.queryById(trackId);
				if (game != null) {
					start(trackId, game.getUrl(), easyGameId);
				}
			} else if ("download_cmd_cancel_download".equals(action)) {
				cancel(trackId, easyGameId);
			}
		}
		return START_STICKY;
	}

	/**
	 * The multiplication is done in long before dividing: 512 of 2048 gives 25. A total of 0 gives
	 * 0 instead of dividing by zero.
	 */
	static int percent(long done, long total) {
		return total > 0 ? (int) (done * 100 / total) : 0;
	}

	static File fileOf(int trackId) {
		return new File(DOWNLOAD_DIR + trackId);
	}

	/**
	 * A second start for a running track is ignored, so two writers never share one file.
	 */
	void start(int trackId, String url, int easyGameId) {
		synchronized (tasks) {
			if (tasks.containsKey(trackId)) {
				return;
			}
			DownloadTask task = new DownloadTask(trackId, url, easyGameId);
			tasks.put(trackId, task);
			task.start();
		}
	}

	/**
	 * The task is removed under the lock but halted outside it. halt joins the thread, and that
	 * thread's report needs the same lock, so joining inside the lock would always wait the full
	 * timeout.
	 */
	private DownloadTask stopTask(int trackId) {
		DownloadTask task;
		synchronized (tasks) {
			task = tasks.remove(trackId);
		}
		if (task != null) {
			task.halt();
		}
		return task;
	}

	void pause(int trackId, int easyGameId) {
		stopTask(trackId);
		GameObject game = gameDB.queryById(trackId);
		if (game != null) {
			// Status 6 is written only after halt has joined, so a last report of 3 from the task
			// cannot replace it.
			gameDB.updateGameStateById(trackId, 6);
			broadcast(trackId, easyGameId, 6, percent(game.getDownloadedsize(), game.getSize()), game.getSize());
		}
	}

	void cancel(int trackId, int easyGameId) {
		stopTask(trackId);
		// The partial file and the row both go, so a later start begins from byte 0.
		fileOf(trackId).delete();
		gameDB.deleteById(trackId);
		broadcast(trackId, easyGameId, 2, 0, 0);
	}

	void broadcast(int trackId, int easyGameId, int status, int percent, long fileSize) {
		Intent intent = new Intent("status_change");
		intent.putExtra("track_id", trackId);
		intent.putExtra("easyGameId", easyGameId);
		intent.putExtra("download_status", status);
		intent.putExtra("download_percent", percent);
		intent.putExtra("download_file_size", fileSize);
		sendBroadcast(intent);
	}

	/**
	 * One transfer; halt() ends it without touching its state, which pause and cancel then set.
	 */
	class DownloadTask extends Thread {
		private final int trackId;
		private final String url;
		private final int easyGameId;
		/**
		 * Set by the halting thread and read by the copy loop and report, hence volatile.
		 */
		private volatile boolean halted = false;
		/**
		 * Published so that halt can disconnect a read that is blocked on the network.
		 */
		private volatile HttpURLConnection connection;

		DownloadTask(int trackId, String url, int easyGameId) {
			this.trackId = trackId;
			this.url = url;
			this.easyGameId = easyGameId;
		}

		/**
		 * Disconnecting makes a blocked read throw. The catch then calls report, which returns
		 * false because halted is already set. The join gives the thread up to 5 s to close its
		 * streams.
		 */
		void halt() {
			halted = true;
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
			try {
				join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		/** Writes the state unless the task was halted meanwhile; false once halted. */
		private boolean report(long total, int status, long done, String path) {
			synchronized (tasks) {
				if (halted) {
					return false;
				}
				gameDB.updateGameSizeById(trackId, total, status, done, path);
				// Status 1 or 4 ends the task, so its entry is dropped and a later start can
				// create a new one.
				if (status != 3) {
					tasks.remove(trackId);
				}
			}
			// Broadcast outside the lock, so receivers never hold up other tasks.
			broadcast(trackId, easyGameId, status, percent(done, total), total);
			return true;
		}

		@Override
		public void run() {
			File file = fileOf(trackId);
			file.getParentFile().mkdirs();
			String path = file.getAbsolutePath();
			// The length of an existing file is the resume point: 4096 bytes on disk requests
			// "bytes=4096-".
			long done = file.exists() ? file.length() : 0;
			long total = 0;
			try {
				HttpURLConnection conn = RemoteFetcher.openConnection(new URL(url), DownloadService.this, 10000);
				connection = conn;
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				// A 200 reply carries the whole file, so the count restarts and the file is
				// rewritten rather than appended to.
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code + " for " + url);
				}
				// Total is the bytes already on disk plus those still to come: 4096 + 6144 =
				// 10240.
				total = done + conn.getContentLength();
				// First marks the track as running; false means it was halted while connecting.
				if (!report(total, 3, done, path)) {
					return;
				}
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buffer = new byte[8192];
					int lastPercent = percent(done, total);
					int read;
					while (!halted && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						// Reports only when the whole percent changes, so about 100 database
						// writes per download. The 100% step is left to the status 1 report below.
						if (percent(done, total) != lastPercent) {
							lastPercent = percent(done, total);
							if (done < total && !report(total, 3, done, path)) {
								return;
							}
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// A loop stopped by halt normally leaves done below total, so nothing is reported
				// for it here.
				if (done >= total) {
					report(total, 1, done, path);
				}
			} catch (IOException e) {
				Log.w(TAG, "download " + trackId + " failed: " + e.getMessage());
				// Records status 4 with the bytes written so far; the file stays, so a resume
				// continues from its length.
				report(total, 4, done, path);
			}
		}
	}
}
