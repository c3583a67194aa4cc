/*
 * Holds one addon domain entry decoded by Gson from a cPanel API 2 response, whose list sits
 * inside CPanelResponse and CPanelResult; instances are immutable once built and sort by domain
 * name.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a cPanel addon domain.
 */
public class AddondomainAddondomain implements Comparable<AddondomainAddondomain> {

    /**
     * Full generic type handed to Gson so a whole response decodes as CPanelResponse of this
     * class; a plain Class object would lose the element type of the inner list to erasure.
     */
    public static final Type gsonTypeDescriptor = new TypeToken<CPanelResponse<AddondomainAddondomain>>() {}.getType();

    private final String domainkey;
    private final String domain;
    private final String rootdomain;
    private final String status;
    private final String subdomain;
    private final String fullsubdomain;
    private final String reldir;
    private final String dir;
    private final String basedir;

    /**
     * For GSON use only.
     */
    @SuppressWarnings("unused")
    protected AddondomainAddondomain() {
        // Gson calls this constructor and then sets the final fields reflectively from JSON keys
        // of the same names; any key absent from the response leaves its field null.
        this(null, null, null, null, null, null, null, null, null);
    }

    private AddondomainAddondomain(final String domainkey, final String domain, final String rootdomain,
            final String status, final String subdomain, final String fullsubdomain, final String reldir,
            final String dir, final String basedir) {
        super();
        this.domainkey = domainkey;
        this.domain = domain;
        this.rootdomain = rootdomain;
        this.status = status;
        this.subdomain = subdomain;
        this.fullsubdomain = fullsubdomain;
        this.reldir = reldir;
        this.dir = dir;
        this.basedir = basedir;
    }

    @Override
    public int compareTo(final AddondomainAddondomain another) {
        // Orders alphabetically by domain with String.compareTo, which is case-sensitive, so
        // "B.com" sorts before "a.com"; both domains must be non-null.
        return this.getDomain().compareTo(another.getDomain());
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * @return the domainkey
     */
    public String getDomainkey() {
        return domainkey;
    }

    /**
     * @return the rootdomain
     */
    public String getRootdomain() {
        return rootdomain;
    }

    /**
     * @return the subdomain
     */
    public String getSubdomain() {
        return subdomain;
    }

    /**
     * @return the fullsubdomain
     */
    public String getFullsubdomain() {
        return fullsubdomain;
    }

    /**
     * @return the reldir
     */
    public String getReldir() {
        return reldir;
    }

    /**
     * @return the dir
     */
    public String getDir() {
        return dir;
    }

    /**
     * @return the basedir
     */
    public String getBasedir() {
        return basedir;
    }

}
