/*
 * Immutable autoresponder entry read by Gson; the no-argument constructor leaves the fields null
 * for Gson to fill, and gsonTypeDescriptor describes the response wrapper that holds these
 * entries.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents an autoresponder of an email address.
 */
public class EmailAutoresponder implements Comparable<EmailAutoresponder> {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<EmailAutoresponder>>() {}.getType();

    private final String email;
    private final String subject;

    /**
     * For GSON use only.
     */
    protected EmailAutoresponder() {
        this(null, null);
    }

    private EmailAutoresponder(final String email, final String subject) {
        this.email = email;
        this.subject = subject;
    }

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public int compareTo(final EmailAutoresponder another) {
        // Orders by email address using String's case-sensitive natural order, so upper-case
        // letters sort before lower-case.
        return this.getEmail().compareTo(another.getEmail());
    }

}
