/*
 * Holds one row of GameDB's download table. GameDB.init fills it from a cursor, and GameDB.insert
 * reads all ten fields back into column values. id maps to the gameid column, which GameDB uses as
 * the key for delete, update and queryById.
 */
package com.dorvevia.project.browser_electric.download;

/**
 *游戏下载实体类
 */
public class GameObject
{
    
    private int gameposition;
    
    /**
     * Stored in the gameid column, not the table's _id; GameDB's lookups, deletes and updates use
     * this value.
     */
    private int id;
    
    private int easyGameId;
    
    private String name;
    
    private String url;
    
    private int size;
    
    /**
     * Starts at 6, one of the two status values queryUnfinish and getDownloading select. An object
     * inserted without setting a status is therefore returned by those queries.
     */
    private int downloadstatus = 6;
    
    private int downloadedsize;
    
    private int downloadtime;
    
    private String downloadpath;
    
    public int getDownloadedsize()
    {
        return downloadedsize;
    }
    
    public String getDownloadpath()
    {
        return downloadpath;
    }
    
    public int getDownloadstatus()
    {
        return downloadstatus;
    }
    
    public int getDownloadtime()
    {
        return downloadtime;
    }
    
    public int getEasyGameId()
    {
        return easyGameId;
    }
    
    public int getGameposition()
    {
        return gameposition;
    }
    
    public int getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public int getSize()
    {
        return size;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setDownloadedsize(int downloadedsize)
    {
        this.downloadedsize = downloadedsize;
    }
    
    public void setDownloadpath(String downloadpath)
    {
        this.downloadpath = downloadpath;
    }
    
    public void setDownloadstatus(int downloadstatus)
    {
        this.downloadstatus = downloadstatus;
    }
    
    public void setDownloadtime(int downloadtime)
    {
        this.downloadtime = downloadtime;
    }
    
    public void setEasyGameId(int easyGameId)
    {
        this.easyGameId = easyGameId;
    }
    
    public void setGameposition(int gameposition)
    {
        this.gameposition = gameposition;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setSize(int size)
    {
        this.size = size;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }

	/**
	 * Includes only size and the three download fields; name, url and the ids are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("size : "+size)
		.append(" downloadstatus : "+downloadstatus)
		.append(" downloadedsize : "+downloadedsize)
		.append(" downloadtime : "+downloadtime);
		return builder.toString();
	}
    
    
    
    
    
}
