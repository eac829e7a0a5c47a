/*
 * Turns millisecond timestamps into labels for lists and messages, builds request timestamps,
 * reformats an eight-digit date, and renders call durations. The three relative-label methods
 * share one scheme: the number of whole calendar days between the two local dates picks today,
 * yesterday, a weekday name or a locale date form.
 */
package main.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import main.R;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class TimeUtil {

	public static String getFormattedHumanReadableTime(Context context,
			long inputDateInMillis, long now) {

		LocalDate saidDate = new LocalDate(inputDateInMillis);
		LocalDate nowDate = new LocalDate(now);

		// Days counts calendar days between local dates, not 24-hour spans, so 23:50 on the
		// previous day against 00:10 now gives 1. A timestamp later than now gives a negative
		// count and lands in the today branch.
		int diff = Days.daysBetween(saidDate, nowDate).getDays();

		if (diff < 1) {
			// today
			CharSequence retval = DateUtils.getRelativeTimeSpanString(context,
					inputDateInMillis);

			return retval.toString();

		} else if (diff == 1) {
			// yesterday
			return context.getString(R.string.yesterday);
		} else if (diff <= 7) {
			// in the last week

			SimpleDateFormat df = new SimpleDateFormat("EEEE");

			// A gap of exactly seven days still shows a weekday name here, so it repeats today's
			// weekday.
			return df.format(inputDateInMillis);

		} else {

			// more than a week ago
			DateFormat df = android.text.format.DateFormat.getDateFormat(context);

			// The locale's short date format is rebuilt from its localized pattern; the cast
			// requires the returned DateFormat to be a SimpleDateFormat.
			SimpleDateFormat sdf = new SimpleDateFormat(
					((SimpleDateFormat) df).toLocalizedPattern());

			return sdf.format(inputDateInMillis);

		}

	}
	
	public static String getRecentDateHeader(Context context,
			long inputDateInMillis, long now) {

		LocalDate saidDate = new LocalDate(inputDateInMillis);
		LocalDate nowDate = new LocalDate(now);

		int diff = Days.daysBetween(saidDate, nowDate).getDays();

		if (diff < 1) {
			// today
			
			return context.getString(R.string.today);

		} else if (diff == 1) {
			// yesterday
			return context.getString(R.string.yesterday);
		} else if (diff <= 7) {
			// in the last week

			SimpleDateFormat df = new SimpleDateFormat("EEEE");

			return df.format(inputDateInMillis);

		} else {

			// more than a week ago
			DateFormat df = android.text.format.DateFormat.getDateFormat(context);

			SimpleDateFormat sdf = new SimpleDateFormat(
					((SimpleDateFormat) df).toLocalizedPattern());

			return sdf.format(inputDateInMillis);

		}

	}

	public static String getFormattedHumanReadableTimeForMessages(Context context,
			long inputDateInMillis, long now) {

		LocalDate saidDate = new LocalDate(inputDateInMillis);
		LocalDate nowDate = new LocalDate(now);

		int diff = Days.daysBetween(saidDate, nowDate).getDays();

		// Unlike the two methods above, a gap of exactly seven days falls to the long date form
		// rather than the weekday name, and every branch appends the time in h:mm a form.
		if (diff < 1) {
			// today
			return context.getString(R.string.today)
					+ " "
					+ new SimpleDateFormat("h:mm a").format(inputDateInMillis);

		} else if (diff == 1) {
			// yesterday
			return context.getString(R.string.yesterday)
					+ " "
					+ new SimpleDateFormat("h:mm a").format(inputDateInMillis);
		} else if (diff > 1 && diff < 7) {
			// in the last week

			SimpleDateFormat df = new SimpleDateFormat("EEEE h:mm a");

			return df.format(inputDateInMillis);

		} else {

			// a week or more ago
			DateFormat df = android.text.format.DateFormat
					.getLongDateFormat(context);

			SimpleDateFormat sdf = new SimpleDateFormat(
					((SimpleDateFormat) df).toLocalizedPattern());

			return sdf.format(inputDateInMillis)
					+ " "
					+ new SimpleDateFormat("h:mm a").format(inputDateInMillis);

		}

	}

	public static String formatUnixtimestampForApiRequest(
			long time, boolean isUTC) {

		// Produces 17 digits with no separators: four-digit year, month, day, 24-hour hour,
		// minute, second and millisecond. Without isUTC the device's default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		if (isUTC) {
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		String rv = sdf.format(time);

		return rv;

	}
	
	public static String getTimeForCard(String time) {
		
		// Expects a date in yyyyMMdd form.
		if(time.length() == 8) {
		
			try {
				
				// The calendar starts at the current instant, so hour, minute and second keep
				// their current values and only the date fields are replaced. Month is zero-based,
				// so "03" becomes 2. Non-numeric input throws and returns null, as does any length
				// other than eight.
				Calendar c = new GregorianCalendar();
				
				c.set(Calendar.YEAR, Integer.parseInt(time.substring(0,4)));
				c.set(Calendar.MONTH, Integer.parseInt(time.substring(4,6))-1);
				c.set(Calendar.DATE, Integer.parseInt(time.substring(6,8)));
				
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
				
				String rv = sdf.format(c.getTimeInMillis());
				
				return rv;
				
			} catch(Exception ex) { }
		
		}
		
		return null;
		
	}
	

	public static String getFormattedTimeStringForRecents(Context context,
			long duration) {

		// Durations up to 60 are shown as seconds. Above that, integer division truncates, so 119
		// gives 1 minute; Math.round on the already whole value changes nothing.
		if (duration <= 60) {
			return duration + " " + context.getString(R.string.recents_seconds_label);
		} else {

			long minutes = duration / 60;
			long finalVal = Math.round(minutes);

			return finalVal + " "
					+ context.getString(R.string.recents_minutes_label);

		}

	}

}
