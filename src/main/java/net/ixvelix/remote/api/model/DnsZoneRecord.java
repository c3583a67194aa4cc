/*
 * Holds one DNS zone entry, a zone file name and its domain, decoded from a WHM response that is
 * not wrapped in CPanelResponse.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * POJO that represents a DNS zone record
 *
 * @see {@link #gsonTypeDescriptor}
 */
public class DnsZoneRecord {

    /**
     * Points Gson at the nested response class itself, since this response keeps its zone list at
     * the top level under the key zone.
     */
    public final static Type gsonTypeDescriptor = new TypeToken<DnsListzonesResponse>() {}.getType();

    private final String zonefile;
    private final String domain;

    /**
     * For GSON use only.
     */
    protected DnsZoneRecord() {
        this(null, null);
    }

    private DnsZoneRecord(final String zonefile, final String domain) {
        this.zonefile = zonefile;
        this.domain = domain;
    }

    /**
     * @return the zonefile
     */
    public String getZonefile() {
        return zonefile;
    }

    /**
     * @return the domain
     */
    public String getDomain() {
        return domain;
    }

    public static class DnsListzonesResponse implements CPanelWhmResponse<DnsZoneRecord> {

        private final List<DnsZoneRecord> zone;

        /**
         * For GSON use only.
         */
        protected DnsListzonesResponse() {
            this(null);
        }

        private DnsListzonesResponse(final List<DnsZoneRecord> zone) {
            this.zone = zone;
        }

        /**
         * Exposes the zone list through the shared CPanelWhmResponse interface so callers read
         * getData as with other WHM responses; it is null if the key is absent.
         */
        @Override
        public List<DnsZoneRecord> getData() {
            return zone;
        }

    }

}
