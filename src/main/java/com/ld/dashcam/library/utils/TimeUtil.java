/*
 * Builds display strings from the system clock, from the default locale and time zone, from byte
 * counts and from media durations. The methods share no state. showVideoDuration reads a file's
 * length in milliseconds from MediaPlayer and passes it to getShowTimeStr.
 */
package com.ld.dashcam.library.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;


/**
 * Date, time and size formatting helpers. Every method uses the default locale and time zone
 * unless given one; getShowTimeStr formats a duration, so it uses UTC.
 */
public class TimeUtil {
    /**
     * Joins the language and country codes with an underscore, for example "en_US"; a locale
     * without a country gives "en_".
     */
    public static String getCurrentLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getCurrentTime() {
        // A new formatter per call keeps callers on different threads from sharing one, which
        // SimpleDateFormat does not support. Fields are separated only by underscores.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Passing false selects the standard-time short name, so the same name is returned whether
        // or not daylight saving is in effect.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Treats size as a count of units 1024 times smaller than G and keeps two truncated decimals:
     * 1536 becomes 150 hundredths, printed as "1.50G".
     */
    public static String getHiPrintSize(long size) {
        long scaled = size * 100L / 1024L;
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(scaled / 100L));
        builder.append(".");
        builder.append(String.format(Locale.US, "%02d", scaled % 100L));
        builder.append("G");
        return builder.toString();
    }

    public static String getNowTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Steps down through B, KB, M and G by truncating division. 2048 gives "2KB". 1610612736 gives
     * kb 1572864 and mb 1536, which becomes 153600, then 150 hundredths of a G, printed as
     * "1.50G". Negative sizes stay in the B branch.
     */
    public static String getPrintSize(long size) {
        StringBuilder builder;
        String unit;
        if (size < 1024L) {
            builder = new StringBuilder();
            builder.append(String.valueOf(size));
            unit = "B";
        } else {
            long kb = size / 1024L;
            if (kb < 1024L) {
                builder = new StringBuilder();
                builder.append(String.valueOf(kb));
                unit = "KB";
            } else {
                long mb = kb / 1024L;
                long scaled = mb * 100L;
                if (mb < 1024L) {
                    builder = new StringBuilder();
                    builder.append(String.valueOf(scaled / 100L));
                    builder.append(".");
                    builder.append(String.valueOf(scaled % 100L));
                    unit = "M";
                } else {
                    long gb = scaled / 1024L;
                    builder = new StringBuilder();
                    builder.append(String.valueOf(gb / 100L));
                    builder.append(".");
                    builder.append(String.format(Locale.US, "%02d", gb % 100L));
                    unit = "G";
                }
            }
        }
        return builder.append(unit).toString();
    }

    /**
     * Treats time as a length in milliseconds. Formatting that instant in UTC makes the offset
     * from the epoch read as elapsed time, so 125000 gives "02:05". Only lengths of at least 61
     * whole minutes get the hours field.
     */
    public static String getShowTimeStr(long time) {
        Calendar mCurDate = Calendar.getInstance();
        mCurDate.setTimeInMillis(time);
        SimpleDateFormat format;
        if(time/ 1000 / 60 > 60){
            format = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
        }else{
            format = new SimpleDateFormat("mm:ss",Locale.getDefault());
        }
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(mCurDate.getTime());
    }

    @NonNull
    public static String settingdate() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append("-");
        builder.append(month);
        builder.append("-");
        builder.append(day);
        return builder.toString();
    }

    /**
     * Uses the 24-hour clock without padding, so seven seconds after five past nine prints as
     * "9:5:7".
     */
    public static String settingtime() {
        Calendar calendar = Calendar.getInstance();
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        StringBuilder builder = new StringBuilder();
        builder.append(hour);
        builder.append(":");
        builder.append(minute);
        builder.append(":");
        builder.append(second);
        return builder.toString();
    }

    /**
     * Returns null for a null path or when the player cannot load the file. The player is released
     * on both exits so its native resources are freed.
     */
    public static String showVideoDuration(String path) {
        if (path == null) {
            return null;
        } else {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                player.release();
                return null;
            }

            int duration = player.getDuration();
            String showTimeStr = getShowTimeStr(duration);
            player.release();
            return showTimeStr;
        }
    }
}
