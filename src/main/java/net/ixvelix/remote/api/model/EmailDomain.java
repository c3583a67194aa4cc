/*
 * Holds a single domain name, decoded from a cPanel API 2 response or built directly through the
 * public constructor, and sorts and prints by that name.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a domain associated to an email address.
 */
public class EmailDomain implements Comparable<EmailDomain> {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<EmailDomain>>() {}.getType();

    private final String domain;

    /**
     * For GSON use only.
     */
    protected EmailDomain() {
        this(null);
    }

    public EmailDomain(final String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return this.domain;
    }

    @Override
    public int compareTo(final EmailDomain another) {
        // Case-sensitive alphabetical order on the domain; both domains must be non-null.
        return this.getDomain().compareTo(another.getDomain());
    }

}
