package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a domain MIME type redirection.
 */
public class MimeRedirect implements Comparable<MimeRedirect> {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<MimeRedirect>>() {}.getType();

    private final String domain;
    private final String source;
    private final String destination;
    private final String type;
    private final int matchwww;
    private final String wildcard;

    /**
     * For GSON use only.
     */
    protected MimeRedirect() {
        // matchwww starts at -1, which isMatchwww reads as true. The string fields start null.
        this(null, null, null, null, -1, null);
    }

    public MimeRedirect(final String domain, final String source, final String destination, final String type,
            final int matchwww, final String wildcard) {
        super();
        this.domain = domain;
        this.source = source;
        this.destination = destination;
        this.type = type;
        this.matchwww = matchwww;
        this.wildcard = wildcard;
    }

    /**
     * @return the domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @return the destination
     */
    public String getDestination() {
        return destination;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the matchwww
     */
    public boolean isMatchwww() {
        // Any non-zero value counts as true, including the -1 default.
        return matchwww != 0;
    }

    /**
     * @return the wildcard
     */
    public boolean isWildcard() {
        // Exact, case-sensitive match on "checked". A null wildcard throws NullPointerException.
        return this.wildcard.equals("checked");
    }

    @Override
    public String toString() {
        return this.domain;
    }

    @Override
    public int compareTo(final MimeRedirect another) {
        return this.getDomain().compareTo(another.getDomain());
    }

    /**
     * Formats the source and domain into a usable source string for the redirection.
     *
     * @return the source formatted into a valid {@code http} source URL
     */
    public String getFullSource() {
        return "http://" + this.domain + this.source;
    }

}
