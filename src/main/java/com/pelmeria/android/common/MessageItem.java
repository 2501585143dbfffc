/*
 * Holds one message: body, title, path, url, send time, time to live and a read flag, all set by
 * the constructor. Only the read flag can change afterwards, through setRead.
 */
package com.pelmeria.android.common;

public class MessageItem
{
	private long timeSent;
	
	private int timeToLive;
	
	private String path;
	
	private String body;
	
	private String title;
	
	private boolean read;
	
	private String url;
	
	public MessageItem(String body, String title, long timeSent, int timeToLive, String path, boolean read, String url)
	{
		this.timeSent = timeSent;
		this.timeToLive = timeToLive;
		this.path = path;
		this.body = body;
		this.title = title;
		this.read = read;
		this.url = url;
	}
	
	public long getTimeSent()
	{
		return timeSent;
	}
	
	public int getTimeToLive()
	{
		return timeToLive;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public String getBody()
	{
		return body;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public boolean isRead()
	{
		return read;
	}
	
	public void setRead(boolean read)
	{
		this.read = read;
	}
	
	public String getUrl()
	{
		return url;
	}
}
