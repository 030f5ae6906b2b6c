/*
 * Builds the list row for one finished game: a title plus delete and install buttons from an
 * inflated layout, with click handlers supplied by the adapter. The constructor used from code
 * inflates the row layout itself. The XML constructor instead relies on onFinishInflate to look up
 * the widgets.
 */
package com.dorvevia.project.browser_electric.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

public class DownloadedItemView extends RelativeLayout {
    private LayoutInflater mInflater;
    private TextView txtTitle;
    private Button btnDelete;
    private Button btnInstall;
    private Context mContext;

    public DownloadedItemView(Context context) {
        super(context);
        mContext = context;
        // Adds the inflated layout as a child, then finds the widgets under this view.
        inflateLayout();
    }

    public DownloadedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Builds no children here; the widgets are found in onFinishInflate once the XML children
        // exist.
        mContext = context;
    }

    private void inflateLayout() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_downloaded_item_view", mContext.getPackageName()), null);
        this.addView(view);
        initializeWidget();
    }

    private void initializeWidget() {
        txtTitle = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_title", mContext.getPackageName()));
        btnInstall = (Button) findViewById(ApplicationUtils.getResId("id", "browser_install_btn", mContext.getPackageName()));
        btnDelete = (Button) findViewById(ApplicationUtils.getResId("id", "browser_delete_btn", mContext.getPackageName()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initializeWidget();
    }


    /**
     * Needs the widgets to have been found first, through either constructor path.
     */
    public void setBtnDeleteListener(View.OnClickListener listener) {
        btnDelete.setOnClickListener(listener);
    }

    public void setBtnInstallListener(View.OnClickListener listener) {
        btnInstall.setOnClickListener(listener);
    }

    /**
     * Shows only the game's name.
     */
    public void setData(GameObject mGameInfo) {
        txtTitle.setText(mGameInfo.getName());
    }
}
