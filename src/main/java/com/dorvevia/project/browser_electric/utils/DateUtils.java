/*
 * Formats the current time as a compact timestamp, and parses date strings with a pattern taken
 * from a string resource. Parsing falls back to the current time when it fails.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils{

	public static String getTimestamp(){
		Calendar calendar = Calendar.getInstance();
		// HH is the 24-hour clock, so a time of 14:05:09 gives a string ending in -140509.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		return sdf.format(calendar.getTime());
	}
	
	private static String getDateFormat(Context ctx){
	    // The resource id is looked up by name in the app's own package.
	    return ctx.getResources().getString(ApplicationUtils.getResId("string", "browser_DATE_FORMAT_ISO8601", ctx.getPackageName()));
	}

	public static Date parseDate(Context ctx, String dateString) {
		SimpleDateFormat parseDateFormat = new SimpleDateFormat(
				getDateFormat(ctx));
		Date parsedDate = null;
		try {
			parsedDate = parseDateFormat.parse(dateString);
		} catch (ParseException ex) {
			Log.w(DateUtils.class.toString(), "Error parsing date ("
					+ dateString + "): " + ex.getMessage());
		}
		// Any parse failure yields the current time rather than null, so this method never returns
		// null.
		if (null == parsedDate)
			parsedDate = new Date();
		return parsedDate;
	}
}
