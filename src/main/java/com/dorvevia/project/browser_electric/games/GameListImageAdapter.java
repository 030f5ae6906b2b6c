/*
 * Binds one page of a shared game list to grid cells, each showing an icon loaded by URL, a name,
 * a skin-dependent background and, on the first grid, a download marker. The page is the slice
 * starting at pageNumber * pageSize: getCount sizes it, and getView maps each cell position to a
 * list index. For the first grid the constructor runs initDownload, which rebuilds the static
 * Common maps from the download database. getView then reads those maps by cell position, so
 * initDownload must run before the grid is drawn and again whenever download state changes.
 */
package com.dorvevia.project.browser_electric.games;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorvevia.project.browser_electric.bean.GameListBeanAll;
import com.dorvevia.project.browser_electric.download.DownloadService;
import com.dorvevia.project.browser_electric.download.DownloadStatus;
import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.utils.AppUtils;
import com.dorvevia.project.browser_electric.utils.ApplicationUtils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.Constants;
import com.dorvevia.project.browser_electric.utils.DrawableUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏列表的Adapter
 *
 */
public class GameListImageAdapter extends BaseAdapter {

    /**
     * view的存放
     */
    private Map map = null;
    Map imageCache = new HashMap();
    private Context mContext;
    private LayoutInflater mInflater;

    private int pageNumber;
    private int pageSize;
    /**
     * Reassigned at the start of every getView call, so between calls it refers only to the cell
     * bound last.
     */
    private Holder holder;
    /**
     * Shared game list; each page shows the slice starting at pageNumber * pageSize.
     */
    private List list;
    private boolean fontVisible;
    /**
     * When true, the grid gets an extra trailing add cell and download markers, and the download
     * maps are rebuilt at construction.
     */
    private boolean isFirstGrid;
    private GameDB gameDB;
    /**
     * Download records loaded by initDownload, replaced on each call.
     */
    private List gameObjects;

    public GameListImageAdapter(Context context, List list, int pageSize,
                                int pageNumber, boolean visible, boolean isFirstGrid) {
        mContext = context;
        // The list is held by reference, not copied, so later changes to it show after
        // notifyDataSetChanged.
        this.list = list;
        this.isFirstGrid = isFirstGrid;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        fontVisible = visible;
        map = new HashMap();
        mInflater = LayoutInflater.from(mContext);
        // Only the first grid reads download state, so only it seeds the Common maps here.
        if (this.isFirstGrid)
            initDownload();
    }

    /**
     * 获取R文件中的资源
     */
    private int getImageFromR(String imageName) {
        // The skin name is read on each call, so a skin change shows on the next bind without
        // rebuilding the adapter.
        String skinName = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("SkinName", "default");
        // The resource name is the prefix plus the skin name: for example, browser_bg_cubes_ with
        // skin default looks up browser_bg_cubes_default.
        Integer id = ApplicationUtils.getResId("drawable", imageName + skinName, mContext.getPackageName());
        if (id <= 0) {
            //如果内置的皮肤包的资源没有问题，应该不会到这一步
            //这里启用备用方案，直接获取默认的资源，再不行就空了
            return ApplicationUtils.getResId("drawable", imageName + "default", mContext.getPackageName());
        } else {
            return id;
        }
    }

    /**
     * Records a DownloadStatus in Common.downloadStatusMap keyed by game id. Its position id is the
     * game id minus 1100, which matches the grid positions used in progressMap and statusMap. Null
     * input is ignored.
     */
    public void addToDownloadStatusMap(GameObject gameObject) {
        if (gameObject != null) {
            DownloadStatus status = new DownloadStatus();
            status.setStatus(gameObject.getDownloadstatus());
            status.setSize(gameObject.getSize());
            status.setDownloadedsize(gameObject.getDownloadedsize());
            // A zero size leaves progress unset instead of dividing by zero; for example, 250 of
            // 1000 bytes gives 25.
            if (gameObject.getSize() != 0)
                status.setProgress(gameObject.getDownloadedsize() * 100 / gameObject.getSize());
            status.setFileSize(gameObject.getSize());
            status.setPositionId(gameObject.getId() - 1100);
            Common.downloadStatusMap.put(gameObject.getId(), status);
        }
    }

    @Override
    /**
     * 返回当前页的格子数量
     */
    public int getCount() {
        // Gives the cells on this page: a full pageSize, or on the last page the remainder
        // list.size() - pageNumber * pageSize. The first grid adds one extra cell. For example, 5
        // games with pageSize 11 on page 0 give modNumber -6, so 5 cells, or 6 for the first grid.
        int size = 0;
        // An empty or null list gives 0 cells, so the first grid shows no add cell either.
        if (list == null || list.size() < 1)
            return 0;
        else {
            int modNumber = list.size() - (pageNumber + 1) * pageSize;
            if (modNumber >= 0) {
                size = !isFirstGrid ? pageSize : pageSize + 1;
            } else {
                size = !isFirstGrid ? modNumber + pageSize : modNumber + pageSize + 1;
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the game, so a caller must map it into the list through
        // pageNumber * pageSize, as getView does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For example, page 1 with pageSize 11 and position 3 reads list index 14.
        int index = pageNumber * pageSize + position;
        String packageName = mContext.getPackageName();
        String skinName = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("SkinName", "default");
        // SkinType internal uses packaged drawables; any other value loads a PNG from the skins
        // directory.
        String skinType = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("SkinType", "internal");
        // getCount is 0 in this case, so the grid asks for no cells.
        if ((list == null) || (list.size() <= 0)) {
            return null;
        }

        if (convertView == null) {
            // A fresh cell looks up its layout and child views by name at run time through
            // getResId, not through generated R constants.
            holder = new Holder();
            // 获得容器
            convertView = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_ic_game", mContext.getPackageName())
                    , null);
            // 初始化组件
            holder.image = (ImageView) convertView
                    .findViewById(ApplicationUtils.getResId("id", "browser_img_ic_game", mContext.getPackageName()));
            holder.process = (TextView) convertView
                    .findViewById(ApplicationUtils.getResId("id", "browser_process", mContext.getPackageName()));
            holder.name = (TextView) convertView
                    .findViewById(ApplicationUtils.getResId("id", "browser_game_name", mContext.getPackageName()));
            holder.back = (RelativeLayout) convertView
                    .findViewById(ApplicationUtils.getResId("id", "browser_rlBack2", mContext.getPackageName()));
            if (skinType.equals("internal")) {
                holder.back.setBackgroundResource(getImageFromR("browser_bg_cubes_"));
            } else {
                // For an external skin named blue, this loads
                // skinsDir/blue/browser_bg_cubes_blue.png.
                Drawable drawable = Drawable.createFromPath(Constants.skinsDir + File.separator + skinName + File.separator +
                        "browser_bg_cubes" + "_" + skinName + ".png");
                holder.back.setBackgroundDrawable(drawable);
            }
            // Non-first grids and the add cell get no download text.
            if (!isFirstGrid || position == getCount() - 1) {

            } else {
                // 显示游戏下载百分比或者下载状态
                if (Common.statusMap.containsKey(position)
                        && Common.statusMap.get(position) != 5) {
                    // 下载百分比
                    if (Common.progressMap.containsKey(position)
                            && Common.progressMap.get(position) >= 0
                            && Common.progressMap.get(position) <= 100
                            && Common.downloadStatusMap
                            .containsKey((position + 1100))) {
                        // The percent is shown only for a value from 0 to 100 whose game also has
                        // an entry in Common.downloadStatusMap under position + 1100.
                        holder.process.setText(Common.progressMap
                                .get(position) + "%");

                    }
                } else if (!Common.statusMap.containsKey(position)) {
                    // 普通游戏状态
                    holder.process.setText("");

                } else {
                    // Reached only when statusMap holds 5 for this position, so the stored percent
                    // is shown for that code.
                    holder.process.setText(Common.progressMap.get(position) + "%");
                }
            }
            // The tag must be set before the recursive call, because the recycled branch reads the
            // holder from it.
            convertView.setTag(holder);
            // The new cell is then bound as a recycled one, which also sets its download mark.
            return getView(position, convertView, parent);
        } else {
            // A recycled cell may have shown another game, so its background and, on the first
            // grid, its download text and marker are set again here.
            holder = (Holder) convertView.getTag();
            if (skinType.equals("internal")) {
                holder.back.setBackgroundResource(getImageFromR("browser_bg_cubes_"));
            } else {
                Drawable drawable = Drawable.createFromPath(Constants.skinsDir + File.separator + skinName + File.separator +
                        "browser_bg_cubes" + "_" + skinName + ".png");
                holder.back.setBackgroundDrawable(drawable);
            }

            if (!isFirstGrid || position == getCount() - 1) {

            } else {
                // 显示游戏下载百分比或者下载状态
                if (Common.statusMap.containsKey(position)
                        && Common.statusMap.get(position) != 5) {
                    // 下载百分比
                    if (Common.progressMap.containsKey(position)
                            && Common.progressMap.get(position) >= 0
                            && Common.progressMap.get(position) <= 100
                            && Common.downloadStatusMap
                            .containsKey((position + 1100))) {
                        holder.process.setText(Common.progressMap
                                .get(position) + "%");
                    }
                } else if (!Common.statusMap.containsKey(position)) {
                    // 普通游戏状态
                    holder.process.setText("");
                } else {
                    holder.process.setText(Common.progressMap
                            .get(position) + "%");

                }
                // 控制游戏下载标识量的显示与隐藏
                if (Common.statusMap.containsKey(position)) {
                    // Codes come from initDownload: 3 shows the ongoing drawable, 5 and 6 show the
                    // pause drawable, 0 hides the text, and any other code keeps the previous
                    // visibility.
                    switch (Common.statusMap.get(position)) {
                        case 0:
                            holder.process.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            holder.process.setVisibility(View.VISIBLE);
                            holder.process.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_ongoing", mContext.getPackageName()));
                            break;
                        case 5:// pause
                            holder.process.setVisibility(View.VISIBLE);
                            holder.process.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_onpause", mContext.getPackageName()));
                            break;
                        case 6:// pause
                            holder.process.setVisibility(View.VISIBLE);
                            holder.process.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_onpause", mContext.getPackageName()));
                            break;
                        default:
                            break;
                    }
                } else {
                    // A game with no status hides the marker, since a recycled cell could still
                    // show one.
                    holder.process.setVisibility(View.INVISIBLE);
                }
            }
            convertView.setTag(holder);
        }

        // The last cell of the first grid is the extra cell from getCount, which has no list
        // entry and shows the add image instead.
        if (isFirstGrid && position == getCount() - 1) {
            // 隐藏游戏下载标记
            holder.process.setVisibility(View.INVISIBLE);
            holder.image
                    .setImageResource(ApplicationUtils.getResId("drawable", "browser_bg_add", mContext.getPackageName()));
            // Clears any name a recycled cell may carry.
            holder.name.setText("");
        } else {
            String url = "";
            String packagename = null;
            // Unchecked cast: the list must hold GameListBeanAll entries.
            GameListBeanAll gameItem = (GameListBeanAll) list.get(index);
            if (gameItem != null) {
                // getResolution2 supplies the icon path appended to the image base URL below.
                url = gameItem.getResolution2();
                if (isFirstGrid)
                    packagename = gameItem.getPackagename();
                //设置游戏名称
                //统一为黑色字体
                int fontId = Color.BLACK;
                holder.name.setTextColor(fontId);
                holder.name.setText(gameItem.getName().trim());

                Bitmap bitmap = null;
                if (isFirstGrid && AppUtils.checkApkExist(mContext, packagename)) {
                    if (bitmap == null) {
                        // AQuery loads the icon into the view asynchronously, with memory and file
                        // caching on; MainApplication sets the file cache directory.
                        AQuery aq = new AQuery(holder.image);
                        aq.image("http://games.example/EasyPlay/pic1.5/" + url, true, true);
                    } else {
                        holder.image.setImageDrawable(DrawableUtils.toDrawable(bitmap, mContext));
                    }
                } else {
                    if (bitmap == null) {
                        AQuery aq = new AQuery(holder.image);
                        aq.image("http://games.example/EasyPlay/pic1.5/" + url, true, true);
                    } else {
                        holder.image.setImageDrawable(DrawableUtils.toDrawable(bitmap, mContext));
                    }
                }
                // Keeps the last view bound for each list index; a recycled view can appear under
                // several indexes.
                map.put(index, convertView);
            }
        }
        return convertView;
    }

    /**
     * Rebuilds Common.progressMap and Common.statusMap from the download database. Both are keyed
     * by grid position: progressMap holds a percent, seeded to 0 for every list entry, and statusMap
     * holds a status code. Common.downloadStatusMap is never cleared here, only added to.
     */
    public void initDownload() {
        // Both maps are cleared first, so games whose records are gone lose their markers.
        Common.progressMap.clear();
        Common.statusMap.clear();

        // A new GameDB is created on each call.
        gameDB = new GameDB(mContext);

        gameObjects = gameDB.getDownloadGame();

        // 查看是否有正在下载的游戏以及下载百分比
        if (list != null) {
            // Every list entry starts at 0 percent, so positions without a download record still
            // read as 0.
            for (int j = 0; j < list.size(); j++) {
                Common.progressMap.put(j, 0);
            }
            if (gameObjects != null && gameObjects.size() > 0) {
                for (GameObject item : (List<GameObject>) gameObjects) {
                    // Only records with ids 1100 to 1999 and a nonzero size map to positions 0 to
                    // 899; for example, id 1103 with 300 of 1200 bytes puts 25 at position 3.
                    if (item != null && item.getSize() != 0 && (item.getId() >= 1100 && item.getId() < 2000)) {
                        Common.progressMap.put(item
                                .getId() - 1100, (int) (item
                                .getDownloadedsize() * 1.0f
                                / item.getSize() * 100));
                        // Database status 3 stays 3, 4 becomes 5, and 6 stays 6; any other status
                        // leaves no statusMap entry.
                        switch (item.getDownloadstatus()) {
                            case 3:
                                Common.statusMap.put(item.getId()
                                        - 1100, 3);

                                break;
                            case 4:
                                Common.statusMap.put(item.getId()
                                        - 1100, 5);

                                break;
                            // A status 6 record also sends a pause command to DownloadService with
                            // the track id and game id.
                            case 6:

                                Intent intent = new Intent(mContext,
                                        DownloadService.class);
                                intent.setAction("download_cmd_pause_download");
                                intent.putExtra("track_id", item.getId());
                                intent.putExtra("easyGameId", item.getEasyGameId());
                                item.setDownloadstatus(6);
                                mContext.startService(intent);
                                Common.statusMap.put(item.getId()
                                        - 1100, 6);
                                break;
                            default:
                                break;
                        }
                    }
                    // Called for every record, including nulls and ids outside the range, because
                    // addToDownloadStatusMap filters out only nulls.
                    addToDownloadStatusMap(item);
                }
            }
        }
    }

    /**
     * Stored in the view tag so a recycled cell skips the findViewById lookups.
     */
    class Holder {
        ImageView image;
        public TextView name;
        public TextView process;
        RelativeLayout back;
    }
}
