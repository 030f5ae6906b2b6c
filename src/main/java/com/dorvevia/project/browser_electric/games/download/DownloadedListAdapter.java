/*
 * Adapter for the finished-games tab that turns each GameObject into a DownloadedItemView and
 * binds delete and install handlers to it. Delete asks for confirmation, then removes the file,
 * the database record and the status-map entry. It then clicks the activity's finished-tab button
 * so the list is rebuilt from the database. Install passes the stored download path to FileOpener.
 * Both actions first check the SD card and stop with a toast when it is unavailable.
 */
package com.dorvevia.project.browser_electric.games.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevia.project.browser_electric.download.DownloadBaseAdapter;
import com.dorvevia.project.browser_electric.download.GameDB;
import com.dorvevia.project.browser_electric.download.GameObject;
import com.dorvevia.project.browser_electric.download.Utils;
import com.dorvevia.project.browser_electric.utils.Common;
import com.dorvevia.project.browser_electric.utils.FileOpener;

import java.io.File;
import java.util.List;

public class DownloadedListAdapter extends DownloadBaseAdapter {

    public static final String TAG = DownloadedListAdapter.class.getSimpleName();
    Context mContext;
    GameDB mGameDB;
    Button mDownloadedBtn;

    public DownloadedListAdapter(Context context, List objects, Button downloadedBtn) {
        super(context, objects);
        mContext = context;
        // This adapter's own database handle; only the delete handler uses it.
        mGameDB = new GameDB(mContext);
        mDownloadedBtn = downloadedBtn;
    }


    public View newView(View view, GameObject mGameInfo) {
        // Ignores the passed view and creates a new row on every call.
        return new DownloadedItemView(mContext);
    }

    @Override
    public View newView(View view, Object object) {
        // The Object overloads cast and forward to the typed versions, so every item must be a
        // GameObject.
        return newView(view, (GameObject) object);
    }

    public void bindView(View view, Context context, final int position, final GameObject mGameInfo, boolean itemDeleted) {
        DownloadedItemView v = (DownloadedItemView) view;

        v.setData(mGameInfo);
        // Handlers are rebuilt on every bind with that bind's position and game, so they act on
        // the row currently shown.
        v.setBtnDeleteListener(getBtnDeleteListener(position, mGameInfo));
        v.setBtnInstallListener(getBtnInstallListener(position, mGameInfo));
    }

    @Override
    public void bindView(View view, Context context, final int position, final Object object, boolean itemDeleted) {
        bindView(view, context, position, (GameObject) object, itemDeleted);
    }

    public View.OnClickListener getBtnDeleteListener(final int position, final GameObject mGameInfo) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked at click time, before any dialog opens.
                if (!Utils.checkSdcardAvailable()) {
                    Toast.makeText(mContext, "SD卡不可用，请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView textview = new TextView(mContext);

                textview.setText("\t您确定要删除“ " + mGameInfo.getName() + " ”吗 ?");
                textview.setTextSize(16);
                textview.setTextColor(Color.WHITE);
                builder.setTitle("提示");
                builder.setView(textview);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String path = mGameInfo.getDownloadpath();
                        File file = new File(path);
                        // The file is deleted only if it exists; the database record is removed
                        // either way.
                        if (file.exists()) {
                            file.delete();
                        }

                        // 从数据库中删除游戏记录
                        mGameDB.deleteById(mGameInfo.getId());

                        // The same map the activity clears when a running download is cancelled.
                        Common.downloadStatusMap.remove(mGameInfo.getId());

                        Toast.makeText(mContext,
                                "已删除 “" + mGameInfo.getName() + "” ",
                                Toast.LENGTH_LONG).show();

                        deleteSourceByIndex(position);
                        // Clicking the activity's finished-tab button reloads the list from
                        // GameDB, so the row disappears even though the position was captured at
                        // bind time.
                        mDownloadedBtn.performClick();
                    }

                });
                builder.setNegativeButton("取消", null);
                builder.show();

            }
        };
    }

    public View.OnClickListener getBtnInstallListener(final int position, final GameObject mGameInfo) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!Utils.checkSdcardAvailable()) {
                    Toast.makeText(mContext, "SD卡不可用，请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }

                if (mGameInfo != null) {
                    String filepath = mGameInfo.getDownloadpath();

                    // FileOpener tells the user when the file cannot be opened.
                    try {
                        // Exceptions from opening the file are logged and not rethrown.
                        FileOpener.openFile(filepath, mContext, 0.0);
                    } catch (Exception e) {

                        Log.d(TAG, "install " + mGameInfo.getName() + "wrongs");
                        e.printStackTrace();
                    }
                }
            }
        };
    }

}
