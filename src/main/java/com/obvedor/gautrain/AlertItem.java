/*
 * Holds one alert's fields as passed to the constructor; only details and title can be read back,
 * and these are what AlertAdapter shows.
 */
package com.obvedor.gautrain;

public final class AlertItem {
	
	public AlertItem(String details, int code, String title,
			String type, long time, String location, long timestamp) {
		this.details = details;
		this.code = code;
		this.title = title;
		this.type = type;
		this.time = time;
		this.location = location;
		this.timestamp = timestamp;

	}

	public final String getDetails() {
		return details;
	}

	public final String getTitle() {
		return title;
	}
	
	
	private String details;
	private int code;
	private String title;
	private String type;
	private long time;
	private String location;
	private long timestamp;

	

}
