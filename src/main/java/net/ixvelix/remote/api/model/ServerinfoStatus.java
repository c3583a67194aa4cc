/*
 * Immutable row of the service status table: a service name, the value shown for it, and whether
 * it is in a good state, all fixed in the constructor.
 */
package net.ixvelix.remote.api.model;

/**
 * POJO that represents one row of the service status table.
 */
public class ServerinfoStatus {

    private final String name;
    private final String value;
    private final boolean ok;

    public ServerinfoStatus(final String name, final String value, final boolean ok) {
        this.name = name;
        this.value = value;
        this.ok = ok;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean getStatusIsOk() {
        return ok;
    }

}
