/*
 * Holds one backup entry decoded by Gson from a cPanel API 2 response, ordered by its timestamp.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a backup.
 */
public class BackupBackup implements Comparable<BackupBackup> {

    public static final Type gsonTypeDescriptor = new TypeToken<CPanelResponse<BackupBackup>>() {}.getType();

    private final String status;
    private final String localtime;
    private final String file;
    private final long time;

    /**
     * For GSON use only.
     */
    @SuppressWarnings("unused")
    protected BackupBackup() {
        // A time key missing from the JSON leaves the field at 0, so such entries sort first.
        this(null, null, null, 0);
    }

    private BackupBackup(final String status, final String localtime, final String file, final long time) {
        super();
        this.status = status;
        this.localtime = localtime;
        this.file = file;
        this.time = time;
    }

    @Override
    public int compareTo(final BackupBackup another) {
        // Compares the scaled values from getTime; scaling both sides by 1000 keeps the same order
        // as comparing the raw field.
        return Long.compare(this.getTime(), another.getTime());
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the localtime
     */
    public String getLocaltime() {
        return localtime;
    }

    /**
     * @return the file
     */
    public String getFile() {
        return file;
    }

    /**
     * @return the time (in milliseconds)
     */
    public long getTime() {
        // The stored field is multiplied by 1000 on each call, so a stored 1500 returns 1500000.
        return time * 1000;
    }

}
