package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a CRON results.
 *
 * @see {@link #gsonTypeDescriptor}
 */
public class CronStatusResult {

    public static final Type gsonTypeDescriptor = new TypeToken<CPanelResponse<CronStatusResult>>() {}.getType();

    private final String statusmsg;
    private final int status;

    /**
     * For GSON use only.
     */
    protected CronStatusResult() {
        // status starts at 0, so a response without the key reads as unsuccessful.
        this(null, 0);
    }

    private CronStatusResult(final String statusmsg, final int status) {
        super();
        this.statusmsg = statusmsg;
        this.status = status;
    }

    /**
     * @return the statusmsg
     */
    public String getMessage() {
        return statusmsg;
    }

    /**
     * @return true if the operation was successful; false otherwise
     */
    public boolean wasSuccessful() {
        // Only the value 1 means success; 0 or any other number returns false.
        return status == 1;
    }

}
