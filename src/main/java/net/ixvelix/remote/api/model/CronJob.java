package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a cron job.
 *
 * @see {@link #gsonTypeDescriptor}
 */
public class CronJob {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<CronJob>>() {}.getType();

    private final String day;
    private final String weekday;
    private final String minute;
    private final String hour;
    private final String month;
    private final int count;
    private final String command;

    /**
     * For GSON use only.
     */
    protected CronJob() {
        // count starts at -1, so getLineNumber returns -1 when the response had no count key. The
        // schedule fields stay null.
        this(null, null, null, null, null, -1, null);
    }

    private CronJob(final String day, final String weekday, final String minute, final String hour, final String month,
            final int count, final String command) {
        super();
        this.day = day;
        this.weekday = weekday;
        this.minute = minute;
        this.hour = hour;
        this.month = month;
        this.count = count;
        this.command = command;
    }

    /**
     * @return the day
     */
    public String getDay() {
        return day;
    }

    /**
     * @return the weekday
     */
    public String getWeekday() {
        return weekday;
    }

    /**
     * @return the minute
     */
    public String getMinute() {
        return minute;
    }

    /**
     * @return the hour
     */
    public String getHour() {
        return hour;
    }

    /**
     * @return the month
     */
    public String getMonth() {
        return month;
    }

    /**
     * @return the count
     */
    public int getLineNumber() {
        // Exposes the count JSON field under a different name. The field must keep the name count
        // for GSON to fill it.
        return count;
    }

    /**
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    @Override
    public String toString() {
        // Returns only the command, which is null if the key was absent.
        return this.command;
    }
}
