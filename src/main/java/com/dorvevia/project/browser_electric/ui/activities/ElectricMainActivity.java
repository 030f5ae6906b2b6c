/*
 * Builds the app's four-tab home screen. On creation it loads settings from an XML properties
 * asset into static Common fields, starts statistics, binds the download service and launches an
 * update check. It then scales the logo to the screen width and wires four radio buttons so that
 * checking one switches the TabHost to the tab with the matching tag. Resources are looked up at
 * runtime through ApplicationUtils.getResId from a type, a name and the package name. The tabHost
 * field that onCheckedChanged uses is assigned only in setupTabs.
 */
package com.dorvevia.project.browser_electric.ui.activities;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.dorvevia.project.browser_electric.download.Utils;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.UserStatistics;
import com.dorvevia.project.browser_electric.utils.UpdateDialogTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ElectricMainActivity extends TabActivity implements
        OnCheckedChangeListener {
    /**
     * Display width in pixels, set by adjustLogoSize and used as the scale base for the logo.
     */
    private int screenWidth;
    private TextView logoView;
    private Context context;
    /**
     * Null until setupTabs runs; onCheckedChanged dereferences it.
     */
    private TabHost tabHost;

    /**
     * The tag given here is the key that onCheckedChanged later passes to setCurrentTabByTag, so
     * the two sets of strings must match.
     */
    private TabSpec createTabSpec(String tag, String label, int iconId,
            Intent intent) {
        Drawable drawable = getResources().getDrawable(iconId);
        TabSpec spec = tabHost.newTabSpec(tag)
                .setIndicator(label, drawable).setContent(intent);
        return spec;
    }

    private void adjustLogoSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        logoView = (TextView) findViewById(ApplicationUtils.getResId("id",
                "electric_company_logo", context.getPackageName()));
        // Sizes are scaled from a 480-pixel-wide base, multiplying before dividing so integer
        // division drops only the final fraction; at 720 pixels the logo becomes 60 by 162, and at
        // 320 pixels it becomes 26 by 72 (26.67 truncated).
        logoView.setHeight(40 * screenWidth / 480);
        logoView.setWidth(108 * screenWidth / 480);
    }

    private void setupTabs() {
        tabHost = getTabHost();
        // The intent reuses MainActivity with the extra set to false and a fixed start URL as its
        // data.
        Intent usercenterIntent = new Intent(this, MainActivity.class);
        usercenterIntent.putExtra("istopBottVisiable", false);
        usercenterIntent
                .setData(Uri.parse("http://www.portal.example/release/mobile/games/es.html?tn=es"));
        Intent shortcutIntent = new Intent(this, MainActivity.class);
        shortcutIntent.putExtra("istopBottVisiable", false);
        shortcutIntent
                .setData(Uri.parse("http://r.m.taobao.com/s?p=YOUR_AFFILIATE_ID&q="));

        // All four tabs use the same drawable name, so only the label and the content intent tell
        // them apart.
        TabSpec mainPage = createTabSpec(
                "frontPage",
                "首页",
                ApplicationUtils.getResId("drawable",
                        "browser_btn_usercenter", context.getPackageName()),
                new Intent(this, ElectricFrontPageActivity.class));//主要内容页面
        
        TabSpec recommends = createTabSpec(
                "recommends",
                "推荐",
                ApplicationUtils.getResId("drawable", 
                        "browser_btn_usercenter", context.getPackageName()),
                 new Intent(this, Electric_ShopListActivity.class));
        TabSpec search = createTabSpec(
                   "search",
                   "搜索",
                   ApplicationUtils.getResId("drawable", 
                           "browser_btn_usercenter", context.getPackageName()),
                    new Intent(this, ElectricSearchActivity.class));//搜索页面
        TabSpec usercenter = createTabSpec(
                "usercenter",
                "手游",
                ApplicationUtils.getResId("drawable",
                        "browser_btn_usercenter", context.getPackageName()),
                usercenterIntent);//手游导航页面
         
        // Tabs get indexes in the order they are added, so the front page is first and is shown
        // until a radio button selects another tab.
        tabHost.addTab(mainPage);
        tabHost.addTab(recommends);
        tabHost.addTab(search);
        tabHost.addTab(usercenter);
    }

    private void bindRadioButtons() {
        RadioButton radio_button0 = (RadioButton) findViewById(ApplicationUtils
                .getResId("id", "radio_button0", context.getPackageName()));
        radio_button0.setOnCheckedChangeListener(this);
        RadioButton radio_button1 = (RadioButton) findViewById(ApplicationUtils
                .getResId("id", "radio_button1", context.getPackageName()));
        radio_button1.setOnCheckedChangeListener(this);
        RadioButton radio_button2 = (RadioButton) findViewById(ApplicationUtils
                .getResId("id", "radio_button2", context.getPackageName()));
        radio_button2.setOnCheckedChangeListener(this);
        RadioButton radio_button3 = (RadioButton) findViewById(ApplicationUtils
                .getResId("id", "radio_button3", context.getPackageName()));
        radio_button3.setOnCheckedChangeListener(this);
    }

    /**
     * The keys array is overwritten in place by readProperties, so values are read back by
     * position; a key absent from the asset yields an empty string. If the asset cannot be opened
     * or parsed, the stack trace is printed and the Common fields keep their previous values.
     */
    private void loadConfig() {
        try {
            InputStream is = getResources().getAssets().open("config.xml");
            String[] keys = { "update_server", "update_json", "update_file",
                    "update_packagename", "gameid" };
            try {
                String[] values = this.readProperties(is, keys);
                Common.serverUrl = values[0];
                Common.versionInfoPath = values[1];
                Common.downloadPath = values[2];
                Common.targetPackage = values[3];
                Common.gameId = values[4];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从输入流读取XML格式的属性，将数组中的每个键替换为对应的值（不存在时为空串），并关闭输入流
     */
    public String[] readProperties(InputStream is, String[] key)
            throws IOException {
        Properties p = new Properties();
        // loadFromXML reads the java.util.Properties XML format, not an arbitrary XML layout.
        p.loadFromXML(is);
        // Each key is replaced by its value in the same array, and that array is what the method
        // returns.
        for (int i = 0; i < key.length; i++) {
            key[i] = p.getProperty(key[i], "");
        }
        is.close();
        return key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton also reports a change when a button becomes unchecked; only the newly
        // checked button is acted on, so each selection switches tabs once.
        if (isChecked) {
            int id = buttonView.getId();
            // Resource ids found at runtime are not compile-time constants, so an if-chain stands
            // in for a switch; an id matching none of the four changes nothing.
            if (id == ApplicationUtils.getResId("id", "radio_button0",
                    context.getPackageName())) {
                tabHost.setCurrentTabByTag("frontPage");
            } else if (id == ApplicationUtils.getResId("id", "radio_button1",
                    context.getPackageName())) {
                tabHost.setCurrentTabByTag("recommends");
            } else if (id == ApplicationUtils.getResId("id", "radio_button2",
                    context.getPackageName())) {
                tabHost.setCurrentTabByTag("search");
            } else if (id == ApplicationUtils.getResId("id", "radio_button3",
                    context.getPackageName())) {
                tabHost.setCurrentTabByTag("usercenter");
            } 
        }
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ApplicationUtils.getResId("layout",
                "electric_maintab_layout", context.getPackageName()));
        // Must run before UserStatistics.init, which reads Common.gameId filled from the
        // "gameid" key.
        loadConfig();
        // Must come after loadConfig, since it reads Common.gameId.
        UserStatistics.init(this, null, Common.gameId);
        // The token returned by the binding is stored in Common, where other code can reach it.
        Common.downloadServiceToken = Utils.bindToDownloadService(getApplicationContext());
        // The activity is passed both to the constructor and as the execute parameter.
        new UpdateDialogTask(ElectricMainActivity.this)
                .execute(this);
        // adjustLogoSize and bindRadioButtons look up views, so they depend on setContentView
        // having run above.
        adjustLogoSize();
        bindRadioButtons();
        setupTabs();
    }

}
