/*
 * Runs one browser download on its own thread, controlled by volatile flags that other threads
 * set. pause and cancel stop the copy loop between buffers. resume waits for the old thread and
 * then starts a new one. transfer sends a progress event at each new whole percent. Success and
 * failure both end in EVT_DOWNLOAD_ON_FINISHED, and errorMessage tells them apart.
 */
package com.dorvevia.project.browser_electric.icons.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvevia.project.browser_electric.event.EventDispatcher;
import com.dorvevia.project.browser_electric.utils.AppDirectories;
import com.dorvevia.project.gamecenter.logout.RemoteFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file that the browser downloads into AppDirectories.getDownloadsDir(). Its progress, its
 * end and its failure go out as EventDispatcher events with the item as their data; a paused
 * download goes on from where its file ends, with an HTTP Range request.
 */
public class DownloadItem {

	public static final String EVT_DOWNLOAD_ON_PROGRESS = "EVT_DOWNLOAD_ON_PROGRESS";
	public static final String EVT_DOWNLOAD_ON_FINISHED = "EVT_DOWNLOAD_ON_FINISHED";

	private final Context context;
	private final String url;
	private final String fileName;
	private String filePath;
	private volatile int progress = 0;
	private volatile boolean paused = false;
	private volatile boolean finished = false;
	private volatile boolean cancelled = false;
	private volatile String errorMessage = null;
	private Thread runner;

	public DownloadItem(Context context, String url) {
		this.context = context;
		this.url = url;
		// The query is stripped and the last path segment is kept: ".../files/game.apk?v=2" gives
		// "game.apk". A URL ending in "/" gives "index.html".
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		this.fileName = name.length() > 0 ? name : "index.html";
	}

	public synchronized void startDownload() {
		// Cleared before the thread starts so that a resumed loop does not stop at once.
		paused = false;
		runner = new Thread(new Runnable() {
			public void run() {
				transfer();
			}
		});
		runner.start();
	}

	private void transfer() {
		File dir = AppDirectories.getDownloadsDir();
		if (dir == null) {
			fail("No storage for downloads");
			return;
		}
		File file = new File(dir, fileName);
		filePath = file.getAbsolutePath();
		// Resumes only if this item already wrote something. With progress still 0, a same-named
		// file from earlier is rewritten from the start.
		long done = file.exists() && progress > 0 ? file.length() : 0;
		try {
			HttpURLConnection conn = RemoteFetcher.openConnection(new URL(url), context, 10000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A 200 reply carries the whole body, so the file is rewritten rather than appended
			// to.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				fail("HTTP " + code + " " + conn.getResponseMessage());
				return;
			}
			// Bytes on disk plus the bytes still to come: 2048 + 8192 = 10240, so 5120 done is
			// 50%.
			long total = done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// The flags are checked before each read, so a pause or cancel takes effect once
				// the current read returns.
				while (!paused && !cancelled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != progress) {
						progress = percent;
						EventDispatcher.getInstance().dispatch(EVT_DOWNLOAD_ON_PROGRESS, this);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// A cancelled copy deletes its partial file. A paused one keeps the file and its
			// progress for resume. Neither sends the finished event.
			if (cancelled) {
				file.delete();
			} else if (!paused) {
				progress = 100;
				finished = true;
				EventDispatcher.getInstance().dispatch(EVT_DOWNLOAD_ON_FINISHED, this);
			}
		} catch (IOException e) {
			fail(e.getClass().getSimpleName() + ": " + e.getMessage());
		}
	}

	/** Also shows the message, as the list may not have the item's row yet. */
	private void fail(String message) {
		// Marking the item finished stops resume from restarting it. The toast is posted to the
		// main looper because transfer runs on its own thread.
		errorMessage = message;
		finished = true;
		EventDispatcher.getInstance().dispatch(EVT_DOWNLOAD_ON_FINISHED, this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, fileName + ": " + errorMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		// The join waits up to 5 s, so the old thread has normally closed the file before the new
		// one reopens it.
		if (paused && !finished && !cancelled) {
			try {
				runner.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			startDownload();
		}
	}

	public void cancel() {
		cancelled = true;
		// While the thread runs, the loop sees the flag and deletes the file itself; otherwise the
		// file is deleted here. A finished file is kept.
		if (runner == null || !runner.isAlive()) {
			if (filePath != null && !finished) {
				new File(filePath).delete();
			}
		}
	}

	/** A cancelled download is of no more use in the list. */
	public boolean isExpired() {
		return cancelled;
	}

	public int getProgress() {
		return progress;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
