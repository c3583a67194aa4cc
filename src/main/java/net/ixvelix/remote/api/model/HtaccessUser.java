package net.ixvelix.remote.api.model;

/**
 * POJO that represents a user of a password-protected directory.
 */
public class HtaccessUser implements Comparable<HtaccessUser> {

    private final String user;

    public HtaccessUser(final String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    @Override
    public int compareTo(final HtaccessUser another) {
        // Case-sensitive order, so "Zed" comes before "amy". Both user names must be non-null.
        return this.getUser().compareTo(another.getUser());
    }

}
