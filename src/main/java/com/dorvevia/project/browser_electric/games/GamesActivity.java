/*
 * Drives a game grid: it loads the cached game list, stores it under category 39 and hands it to a
 * first-grid GameListImageAdapter. setFirstAdapter must run first; noticeFirstChange and onResume
 * do nothing while firstAdapter is null. The game list comes from a cache file when present,
 * otherwise from a packaged raw resource. initData also rebuilds four category entries, though
 * only category 39 receives games.
 */
package com.dorvevia.project.browser_electric.games;

import android.content.Context;
import android.widget.GridView;

import com.dorvevia.project.browser_electric.games.utils.GamesUpdateUtils;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesActivity {

    private Context mContext;
    /**
     * 每页游戏
     */
    private GameListImageAdapter firstAdapter = null;

    private List indexData;

    Map allGamesMap;

    /** 热门游戏的Grid */
    private GridView mGridView;

    public GamesActivity(Context context, GridView gridView) {
        mContext = context;
        mGridView = gridView;
    }

    public List getFamousList() {
        String data = GamesUpdateUtils.readFile(mContext, "browser_gamecache.json");
        // A missing or blank cache file falls back to the packaged browser_gamecache raw resource.
        if(data == null || "".equals(data.trim())){
            InputStream is = mContext.getResources().openRawResource(ApplicationUtils.getResId("raw",
                    "browser_gamecache",mContext.getPackageName()));
            data = GamesUpdateUtils.readStream(is);
        }
        return GamesUpdateUtils.parseJson2BeanAll(data);
    }

    public void initData() {
        if (indexData != null) {
            // Reuses the list, so repeated calls replace the four entries instead of adding more.
            indexData.clear();
        } else {
            indexData = new ArrayList();
        }

        indexData.add(new GameType(39, mContext.getString(ApplicationUtils.getResId("string","browser_39",mContext.getPackageName()))));
        indexData.add(new GameType(40, mContext.getString(ApplicationUtils.getResId("string","browser_40",mContext.getPackageName()))));
        indexData.add(new GameType(41, mContext.getString(ApplicationUtils.getResId("string","browser_41",mContext.getPackageName()))));
        indexData.add(new GameType(42, mContext.getString(ApplicationUtils.getResId("string","browser_42",mContext.getPackageName()))));

        // After this block the map holds only key 39.
        if (allGamesMap != null && allGamesMap.size() > 0) {
            allGamesMap.clear();
        }
        if (allGamesMap == null) {
            allGamesMap = new HashMap();

        }
        List famousList = getFamousList();
        allGamesMap.put(39, famousList);

    }

    /**
     * 通知第一个页面刷新
     */
    public void noticeFirstChange() {
        if (firstAdapter != null) {
            firstAdapter.notifyDataSetChanged();
        }
    }

    public void onResume() {
        if (firstAdapter != null) {
            // Rereads download state before redrawing, so cells show current database progress.
            firstAdapter.initDownload();
            firstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置热门第一个页面的数据
     */
    public void setFirstAdapter() {
        initData();
        // Uses page size 11 on page 0 as the first grid, giving up to 12 cells with the add cell
        // last. Requires mContext and mGridView to be set.
        firstAdapter = new GameListImageAdapter(mContext,
                (List) allGamesMap.get(39),
                11, 0, false, true);
        mGridView.setAdapter(firstAdapter);

    }


}
