/*
 * Holds one FTP account with its login, directory, deletion flag, disk usage and account type,
 * decoded by Gson from a cPanel API 2 response; accounts sort by login and report whether their
 * quota is unlimited.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents an FTP account.
 */
public class FtpAccount implements Comparable<FtpAccount> {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<FtpAccount>>() {}.getType();

    private final String login;
    private final String serverlogin;
    private final String dir;
    private final boolean deleteable;
    private final String humandiskused;
    private final String humandiskquota;
    private final float diskusedpercent;
    private final String accttype;

    /**
     * For GSON use only.
     */
    protected FtpAccount() {
        // Defaults kept when the JSON lacks a key: null strings, false for deleteable and 0.0 for
        // the usage percent.
        this(null, null, null, false, null, null, 0.0f, null);
    }

    private FtpAccount(final String login, final String serverlogin, final String dir, final boolean deleteable,
            final String humandiskused, final String humandiskquota, final float diskusedpercent,
            final String accttype) {
        super();
        this.login = login;
        this.serverlogin = serverlogin;
        this.dir = dir;
        this.deleteable = deleteable;
        this.humandiskused = humandiskused;
        this.humandiskquota = humandiskquota;
        this.diskusedpercent = diskusedpercent;
        this.accttype = accttype;
    }

    public String getLogin() {
        return login;
    }

    public String getServerlogin() {
        return serverlogin;
    }

    public String getDir() {
        return dir;
    }

    public boolean isDeleteable() {
        return deleteable;
    }

    public String getHumandiskused() {
        return humandiskused;
    }

    public String getHumandiskquota() {
        return humandiskquota;
    }

    public float getDiskusedpercent() {
        return diskusedpercent;
    }

    /**
     * Exposes the accttype field under a shorter name.
     */
    public String getType() {
        return this.accttype;
    }

    @Override
    public int compareTo(final FtpAccount another) {
        // Case-sensitive alphabetical ordering on login; both logins must be non-null.
        return this.getLogin().compareTo(another.getLogin());
    }

    /**
     * Determines whether the account has unlimited quota.
     *
     * @return true if the account has no quota; false otherwise
     */
    public boolean hasUnlimitedQuota() {
        // Unlimited is signalled only by the exact text None in humandiskquota; any other text,
        // such as a size, returns false, and a null quota throws NullPointerException.
        return this.humandiskquota.equals("None");
    }

}
