package com.dorvevia.project.browser_electric.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvevia.project.browser_electric.cache.CacheManager;
import com.dorvevia.project.browser_electric.icons.DrawableHolder;
import com.dorvevia.project.browser_electric.icons.model.DownloadItem;
import com.dorvevia.project.browser_electric.ui.activities.base.BaseActivity;
import com.dorvevia.project.browser_electric.ui.components.CustomWebView;
import com.dorvevia.project.browser_electric.ui.view.MyImageButton;
import com.dorvevia.project.browser_electric.ui.view.WindowDialog;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.SearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser. Its ViewFlipper holds the start page as child 0 and window k's web view as child
 * k + 1; getWebViews() keeps the same order. Common.windowCounts is 1 for a window still on the
 * start page and 0 once it shows a page of its own; Common.windowUrls keeps each window's address.
 */
public class MainActivity extends BaseActivity implements IToolbarsContainer {

	public static MainActivity instance = null;

	private static final int REQ_CODE_BOOKMARKS = 0;

	private ViewFlipper mViewFlipper;
	private final List<CustomWebView> mWebViews = new ArrayList<CustomWebView>();
	private CustomWebView mCurrentWebView;
	private WindowDialog mWindowDialog;
	private AutoCompleteTextView mUrlText;
	private Button mPreviousButton;
	private Button mNextButton;
	private MyImageButton mWindowsButton;
	private String packageName;

	private View find(String name) {
		return findViewById(ApplicationUtils.getResId("id", name, packageName));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		packageName = getPackageName();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ApplicationUtils.getResId("layout", "browser_main", packageName));

		boolean barsVisible = getIntent().getBooleanExtra("istopBottVisiable", true);
		find("browser_TopBar").setVisibility(barsVisible ? View.VISIBLE : View.GONE);
		find("browser_BottomBar").setVisibility(barsVisible ? View.VISIBLE : View.GONE);

		mViewFlipper = (ViewFlipper) find("browser_ViewFlipper");
		mUrlText = (AutoCompleteTextView) find("browser_UrlText");
		mUrlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				navigateToTypedText();
				return true;
			}
		});
		mUrlText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					navigateToTypedText();
					return true;
				}
				return keyCode == KeyEvent.KEYCODE_ENTER;
			}
		});
		find("browser_GoBtn").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToTypedText();
			}
		});
		mPreviousButton = (Button) find("browser_PreviousBtn");
		mPreviousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCurrentWebView.goBack();
				refreshToolbars();
			}
		});
		mNextButton = (Button) find("browser_NextBtn");
		mNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCurrentWebView.goForward();
				refreshToolbars();
			}
		});
		mWindowsButton = (MyImageButton) find("browser_WindowsBtn");
		mWindowsButton.setBackgroundImage(ApplicationUtils.getResId("drawable", "browser_windowspage", packageName));
		mWindowsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindowDialog();
			}
		});
		find("browser_BookmarksBtn").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, BookmarksListActivity.class), REQ_CODE_BOOKMARKS);
			}
		});
		find("browser_DownloadsBtn").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, DownloadsListActivity.class));
			}
		});

		Common.windowList.clear();
		Common.windowCounts.clear();
		Common.windowUrls.clear();
		Common.currentWindow = 0;
		CustomWebView startPage = new CustomWebView(this);
		startPage.loadUrl("about:blank");
		mViewFlipper.addView(startPage, 0);
		mWebViews.add(0, startPage);
		createWindow(false, 0);
		openPage(2);
		updateWindowCount(Common.windowList.size());

		Uri data = getIntent().getData();
		if (data != null) {
			openUrl(data.toString(), false);
		}
		SearchUtils.fetchDefaultSearchUrl(this);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		for (CustomWebView webView : mWebViews) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_BOOKMARKS && resultCode == RESULT_OK && data != null) {
			openUrl(data.getStringExtra("EXTRA_ID_URL"), data.getBooleanExtra("EXTRA_ID_NEW_TAB", false));
		}
	}

	/** Loads an address as typed, or searches for other words. */
	final void navigateToTypedText() {
		String text = mUrlText.getText().toString().trim();
		if (text.length() > 0) {
			loadUrl(SearchUtils.isAddressLike(text) ? SearchUtils.normalizeUrl(text) : SearchUtils.getSearchUrl(this, text));
		}
	}

	/** Loads url in the current window, or in a new one while fewer than nine are open. */
	public void openUrl(String url, boolean newWindow) {
		if (newWindow && Common.windowList.size() < 9) {
			createWindow(false, mViewFlipper.getChildCount() - 1);
			openPage(2);
			updateWindowCount(Common.windowList.size());
		}
		loadUrl(url);
	}

	private void loadUrl(String url) {
		int window = Common.currentWindow;
		CustomWebView webView = mWebViews.get(window + 1);
		setCurrentWebView(webView);
		webView.loadUrl(url);
		Common.windowCounts.set(window, 0);
		Common.windowUrls.put(window, url);
		mViewFlipper.setDisplayedChild(window + 1);
		mUrlText.setText(url);
		refreshToolbars();
	}

	/** Adds a web view after child index; show makes it the one displayed. */
	public void createWindow(boolean show, int index) {
		final CustomWebView webView = new CustomWebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Common.windowUrls.put(mWebViews.indexOf(view) - 1, url);
				if (view == mCurrentWebView) {
					mUrlText.setText(url);
				}
				refreshToolbars();
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				startDownload(url);
			}
		});
		mViewFlipper.addView(webView, index + 1);
		mWebViews.add(index + 1, webView);
		if (show) {
			setCurrentWebView(webView);
			mViewFlipper.setDisplayedChild(index + 1);
		}
	}

	/** Starts a download of url into the downloads folder and shows the downloads list. */
	final void startDownload(String url) {
		DownloadItem item = new DownloadItem(this, url);
		CacheManager.getInstance().getEntries().add(item);
		item.startDownload();
		startActivity(new Intent(this, DownloadsListActivity.class));
	}

	/** Removes the web view at childIndex and shows the window that takes the current place. */
	public void closeWindow(int childIndex) {
		CustomWebView removed = mWebViews.remove(childIndex);
		mViewFlipper.removeViewAt(childIndex);
		removed.destroy();
		int window = Math.min(Common.currentWindow, mWebViews.size() - 2);
		int countIndex = window < childIndex - 1 ? window : window + 1;
		setCurrentWebView(mWebViews.get(window + 1));
		boolean onStartPage = (Integer) Common.windowCounts.get(countIndex) > 0;
		mViewFlipper.setDisplayedChild(onStartPage ? 0 : window + 1);
	}

	/**
	 * 2 opens a new window, which the last createWindow added, on the start page; 1 shows the
	 * current window's start page.
	 */
	public void openPage(int page) {
		if (page == 2) {
			Common.windowList.add(thumbnail(mViewFlipper.getChildAt(0)));
			Common.windowCounts.add(1);
			Common.currentWindow = Common.windowList.size() - 1;
		}
		setCurrentWebView(mWebViews.get(Common.currentWindow + 1));
		mViewFlipper.setDisplayedChild(0);
		mUrlText.setText("");
	}

	/** Shows the current web view's address and the state of back and forward. */
	public void refreshCurrentWindow() {
		mUrlText.setText(mCurrentWebView.getUrl());
		refreshToolbars();
	}

	public void updateWindowCount(int count) {
		mWindowsButton.setCountText(String.valueOf(count));
	}

	public void showWindowDialog() {
		Common.windowList.set(Common.currentWindow, thumbnail(mViewFlipper.getCurrentView()));
		mWindowDialog = new WindowDialog(this);
		mWindowDialog.show();
	}

	public void hideWindowDialog() {
		if (mWindowDialog != null) {
			mWindowDialog.dismiss();
		}
	}

	private DrawableHolder thumbnail(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		view.draw(new Canvas(bitmap));
		DrawableHolder holder = new DrawableHolder();
		holder.setIcon(new BitmapDrawable(getResources(), bitmap));
		return holder;
	}

	public void refreshToolbars() {
		mPreviousButton.setEnabled(mCurrentWebView != null && mCurrentWebView.canGoBack());
		mNextButton.setEnabled(mCurrentWebView != null && mCurrentWebView.canGoForward());
	}

	public ViewFlipper getViewFlipper() {
		return mViewFlipper;
	}

	public List getWebViews() {
		return mWebViews;
	}

	public CustomWebView getCurrentWebView() {
		return mCurrentWebView;
	}

	public void setCurrentWebView(CustomWebView webView) {
		mCurrentWebView = webView;
		refreshToolbars();
	}
}
