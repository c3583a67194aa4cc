/*
 * Holds one email account with its disk usage figures, decoded by Gson from a cPanel API 2
 * response; it sorts by full address and splits that address into name and domain on request.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents an email account.
 *
 * @see EmailPopbox#gsonTypeDescriptor
 */
public class EmailPopbox implements Comparable<EmailPopbox> {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<EmailPopbox>>() {}.getType();

    private final String login;
    private final String email;
    private final String humandiskused;
    private final String humandiskquota;
    private final float diskusedpercent;

    /**
     * For GSON use only.
     */
    protected EmailPopbox() {
        this(null, null, null, null, 0.0f);
    }

    private EmailPopbox(final String login, final String email, final String humandiskused,
            final String humandiskquota, final float diskusedpercent) {
        super();
        this.login = login;
        this.email = email;
        this.humandiskused = humandiskused;
        this.humandiskquota = humandiskquota;
        this.diskusedpercent = diskusedpercent;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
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

    @Override
    public int compareTo(final EmailPopbox another) {
        // Case-sensitive ordering on the whole address string, so accounts sort by local part
        // first and by domain only on ties.
        return this.getEmail().compareTo(another.getEmail());
    }

    public String getDomain() {
        return this.email.split("@")[1];
    }

    public String getEmailName() {
        return this.email.split("@")[0];
    }

}
