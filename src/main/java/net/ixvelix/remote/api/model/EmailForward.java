/*
 * Holds one mail forwarding rule, the forwarded address and its destination, decoded by Gson from
 * a cPanel API 2 response.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a forwarding rule for an email account.
 */
public class EmailForward implements Comparable<EmailForward> {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<EmailForward>>() {}.getType();

    private final String forward;
    private final String dest;

    /**
     * For GSON use only.
     */
    protected EmailForward() {
        this(null, null);
    }

    private EmailForward(final String forward, final String dest) {
        this.forward = forward;
        this.dest = dest;
    }

    @Override
    public int compareTo(final EmailForward another) {
        // Sorts by destination rather than by the forwarded address, so rules sharing a
        // destination end up next to each other; dest must be non-null.
        return this.getDest().compareTo(another.getDest());
    }

    public String getForward() {
        return forward;
    }

    public String getDest() {
        return dest;
    }

}
