/*
 * Stores game download records in the download table reached through the inherited dbHelper, with
 * each game keyed by its gameid column. Every public method is synchronized on the instance and
 * opens its own readable or writable database. Each one closes both dbHelper and that database
 * before returning, so no connection is held between calls. Read methods run SQL and turn each
 * cursor row into a GameObject through init. insert first calls deleteById, so inserting the same
 * game twice leaves one row. Errors are printed and logged instead of thrown, so callers see null,
 * an empty list or 0.
 */
package com.dorvevia.project.browser_electric.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvevia.project.browser_electric.db.BaseDatabase;

import java.util.ArrayList;

/**
 * 进行游戏商店 本地保存
 * 
 */
public class GameDB extends BaseDatabase
{

    /**
     * Log tag used by every method's error message.
     */
    public static final String TAG = GameDB.class.getSimpleName();

    private Context context;

    public GameDB(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Maps the cursor's current row to a GameObject by column name; the gameid column becomes the
     * object's id. A missing column or a cursor not on a row makes a read throw, and the catch
     * turns that into a null result.
     */
    private synchronized GameObject init(Cursor cursor)
    {
        // Stays null unless every read below succeeds, so callers get either a full object or
        // null.
        GameObject object = null;
        if (cursor != null)
        {
            try
            {
                GameObject result = new GameObject();
                result.setGameposition(cursor.getInt(cursor.getColumnIndex("gameposition")));
                result.setId(cursor.getInt(cursor.getColumnIndex("gameid")));
                result.setEasyGameId(cursor.getInt(cursor.getColumnIndex("easyGameId")));
                result.setName(cursor.getString(cursor.getColumnIndex("name")));
                result.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                result.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                result.setDownloadstatus(cursor.getInt(cursor.getColumnIndex("downloadstatus")));
                result.setDownloadedsize(cursor.getInt(cursor.getColumnIndex("downloadedsize")));
                result.setDownloadtime(cursor.getInt(cursor.getColumnIndex("downloadtime")));
                result.setDownloadpath(cursor.getString(cursor.getColumnIndex("downloadpath")));
                // 全部字段读取成功后才返回对象
                object = result;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return object;
    }

    /**
     * 根据游戏id 删除游戏记录信息
     * 
     * @param id
     *            游戏的id
     * @return 删除的记录数，出错时为0
     */
    public synchronized int deleteById(int id)
    {
        SQLiteDatabase db = null;
        StringBuffer deleteSql = new StringBuffer();
        // The id is written straight into the where clause; for id 42 it becomes "gameid = 42".
        deleteSql.append("gameid").append(" = ").append(id);
        // Number of rows deleted; stays 0 if opening the database or deleting throws.
        int i = 0;

        try
        {
            db = dbHelper.getWritableDatabase();
            i = db.delete("download", deleteSql.toString(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "deleteById throws exception ");
        }
        finally
        {
            // Runs on success and failure alike, so the connection opened above is never left
            // open.
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
        }

        return i;
    }

    /**
     * 获取已下游戏
     * 
     * @return 已下游戏的列表
     */
    public synchronized ArrayList getAllDownloaded()
    {
        // Stays null only when the query itself threw; a query with no matches yields an empty
        // list.
        ArrayList ret = null;
        StringBuffer stringsb = new StringBuffer();
        // Selects rows whose downloadstatus is 1, newest _id first.
        stringsb.append("select * from download ").append(" where downloadstatus=1").append(" order by _id DESC ");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(stringsb.toString(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "getAllDownloaded throws exception ");
        }

        if (cursor != null)
        {
            ret = new ArrayList();
            while (cursor.moveToNext())
            {
                // Unlike queryUnfinish, a row that init cannot read is added to the list as null.
                GameObject inf = init(cursor);
                ret.add(inf);

            }
            cursor.close();
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
            return ret;
        }
        else
        {
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
            return ret;
        }

    }

    /**
     * 获取所有下载记录
     * 
     * @return 下载记录中的游戏列表
     */
    public synchronized ArrayList getDownloadGame()
    {
        ArrayList ret = null;
        StringBuffer stringsb = new StringBuffer();
        // No where clause or ordering, so every row is returned in the order SQLite yields them.
        stringsb.append("select * from download ");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(stringsb.toString(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "getDownloadGame throws exception ");
        }

        if (cursor != null)
        {
            ret = new ArrayList();
            while (cursor.moveToNext())
            {
                GameObject inf = init(cursor);
                ret.add(inf);

            }
            cursor.close();
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
            return ret;
        }
        else
        {
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
            return ret;
        }
    }

    /**
     * 获取下载中的游戏列表
     * 
     * @return 下载中的游戏列表
     */
    public synchronized ArrayList getDownloading()
    {

        ArrayList ret = null;
        StringBuffer stringsb = new StringBuffer();
        // Selects the same two status values as queryUnfinish, but orders newest _id first and
        // returns an empty list rather than null when nothing matches.
        stringsb.append("select * from download ").append(" where downloadstatus=6 OR downloadstatus=3").append(
                " order by _id DESC ");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(stringsb.toString(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "getDownloading throws exception ");
        }

        if (cursor != null)
        {
            ret = new ArrayList();
            while (cursor.moveToNext())
            {
                GameObject inf = init(cursor);
                ret.add(inf);
            }

            cursor.close();
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }

            return ret;
        }
        else
        {
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }

            return ret;
        }

    }

    /**
     * 依据游戏名查找下载信息
     * 
     * @param gameName
     *            待查的游戏名
     * @return 查到的游戏对象，不存在时为null
     */
    //当前只处理 游戏名称完全匹配的逻辑
    public synchronized GameObject getGameObjectByName(String gameName)
    {

        GameObject gameObject = null;
        StringBuffer stringsb = new StringBuffer();
        // The name is bound as a query argument, so it is compared exactly and needs no quoting.
        stringsb.append("select * from download ").append(" where name=?");
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(stringsb.toString(), new String[] { gameName });
            // Only the first matching row is read; the break makes further duplicates by name
            // irrelevant.
            while (cursor.moveToNext())
            {
                gameObject = init(cursor);
                break;
            }
            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "getGameObjectByName throws exception ");
        }
        finally
        {
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
        }
        return gameObject;

    }

    /**
     * 插入一个新的游戏
     * 
     * @param entity
     *            游戏对象
     */
    public synchronized void insert(GameObject entity)
    {

        SQLiteDatabase db = null;
        if (entity == null)
        {
            Log.d(TAG, "insert throws exception:entity is game!  ");
        }
        else
        {

            // Removes any earlier row for this gameid first. This nested call takes the same
            // instance lock again, which Java allows. It also closes the database before the
            // insert below reopens it.
            deleteById(entity.getId());

            ContentValues values = new ContentValues();
            // All ten GameObject fields are written, matching the columns that init reads back.
            values.put("gameposition", entity.getGameposition());
            values.put("gameid", entity.getId());
            values.put("easyGameId", entity.getEasyGameId());
            values.put("name", entity.getName());
            values.put("url", entity.getUrl());
            values.put("size", entity.getSize());
            values.put("downloadstatus", entity.getDownloadstatus());
            values.put("downloadedsize", entity.getDownloadedsize());
            values.put("downloadtime", entity.getDownloadtime());
            values.put("downloadpath", entity.getDownloadpath());

            try
            {
                db = dbHelper.getWritableDatabase();
                // The return value of insert is not checked, so a failed insert is silent here.
                db.insert("download", null, values);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d(TAG, "insert throws exception ");
            }
            finally
            {
                dbHelper.close();
                if (db != null)
                {
                    db.close();
                }
            }
        }
    }

    /**
     * 依据游戏id 查找该游戏信息
     * 
     * @param gameId
     *            游戏的id
     * @return 查询到的数据封装的对象
     */
    public synchronized GameObject queryById(int gameId)
    {
        GameObject object = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append("select * from download ");
        // SQLite compares column names without regard to case, so "gameId" matches the same column
        // the other methods call gameid.
        buffer.append("where gameId = ").append(gameId);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(buffer.toString(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "queryById throws exception ");
        }

        if (cursor != null)
        {
            // If no row matches, moveToFirst leaves the cursor off any row. The reads in init then
            // throw, and init returns null.
            cursor.moveToFirst();
            object = init(cursor);
            cursor.close();
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
        }
        else
        {
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }

        }

        return object;
    }

    /*
     * 获取当前未完成的任务列表
     */
    public synchronized ArrayList queryUnfinish()
    {

        StringBuffer buffer = new StringBuffer();
        buffer.append("select * from download ");
        // Builds "where downloadstatus in ( 6 , 3 )".
        buffer.append("where downloadstatus in ( ").append(6);
        buffer.append(" , ").append(3).append(" )");

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(buffer.toString(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "queryUnfinish throws exception ");
        }

        ArrayList list = null;
        // An empty result returns null, not an empty list; callers must check for null.
        if (cursor != null && cursor.getCount() >= 1)
        {
            list = new ArrayList();
            while (cursor.moveToNext())
            {

                GameObject object = init(cursor);

                // Rows that init cannot read are skipped instead of added as null.
                if (object != null)
                {
                    list.add(object);
                }
            }
            cursor.close();
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
        }

        return list;
    }

    /**
     * 依据游戏id 更新相应游戏的大小信息
     * 
     * @param id
     *            更新到的游戏的id
     * @return 更新的记录数，出错时为0
     */
    public synchronized int updateGameSizeById(int id, long size, int downloadStatus, long downloadedSize,
            String downloadPath)
    {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        // size and downloadedsize are stored as long, while init reads them back with getInt into
        // int fields of GameObject.
        values.put("size", size);
        values.put("downloadstatus", downloadStatus);
        values.put("downloadedsize", downloadedSize);
        values.put("downloadpath", downloadPath);
        // Only the four columns put above change; name, url, positions and downloadtime keep their
        // stored values.
        String whereClause = "gameid=" + id;
        int i = 0;
        try
        {
            db = dbHelper.getWritableDatabase();
            i = db.update("download", values, whereClause, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "updateGameSizeById throws exception ");
        }
        finally
        {
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
        }

        return i;
    }

    /**
     * 依据游戏id 更新游戏下载状况
     * 
     * @param id
     *            待更新的游戏id
     * @param downloadStatus
     *            待更新的下载状态
     * @return 更新的记录数，出错时为0
     */
    public synchronized int updateGameStateById(int id, int downloadStatus)
    {

        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        // Only downloadstatus changes. If no row has this gameid, update returns 0 and nothing is
        // created.
        values.put("downloadstatus", downloadStatus);

        String whereClause = "gameid=" + id;
        int i = 0;
        try
        {
            db = dbHelper.getWritableDatabase();
            i = db.update("download", values, whereClause, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "updateGameStateById throws exception ");
        }
        finally
        {
            dbHelper.close();
            if (db != null)
            {
                db.close();
            }
        }

        return i;
    }

}
