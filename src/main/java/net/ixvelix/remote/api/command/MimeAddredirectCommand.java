/*
 * Describes a new redirect for PanelMethod.MimeAddredirect: source path, type string, target URL,
 * domain, a wildcard flag and an rdwww mode. The int constants and the nested RedirectType supply
 * the values callers are meant to pass as rdwww and type. All six fields are set once by create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MimeAddredirectCommand extends Command  {

    /**
     * These are the intended rdwww values. The constructor does not check that rdwww is one of
     * them, so any int is stored.
     */
    public static final int REDIRECT_BOTH = 0;
    public static final int REDIRECT_NOWWW = 1;
    public static final int REDIRECT_ONLYWWW = 2;

    /**
     * Pass getValue() of these as the type argument. For example, TYPE_PERMANENT.getValue() gives
     * "permanent", while its toString gives "Permanent (301)".
     */
    public static final RedirectType TYPE_TEMPORARY = new RedirectType("Temporary (302)", "temporary");
    public static final RedirectType TYPE_PERMANENT = new RedirectType("Permanent (301)", "permanent");

    private final String src;
    private final String type;
    private final String url;
    private final String domain;
    private final boolean wildcard;
    private final int rdwww;

    protected MimeAddredirectCommand(Panel panel, PanelMethod method, String src, String type, String url, String domain, boolean wildcard, int rdwww) {
        super(panel, method);
        this.src = src;
        this.type = type;
        this.url = url;
        this.domain = domain;
        this.wildcard = wildcard;
        this.rdwww = rdwww;
    }

    public static MimeAddredirectCommand create(Panel panel, String src, String type, String url, String domain, boolean wildcard, int rdwww) {
        return new MimeAddredirectCommand(panel, PanelMethod.MimeAddredirect, src, type, url, domain, wildcard, rdwww);
    }

    public String getSrc() {
        return src;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isWildcard() {
        return wildcard;
    }

    public int getRdwww() {
        return rdwww;
    }

    /**
     * Pairs a label, which toString returns, with a value string that matches what the type field
     * expects. String conversion of an instance therefore shows the label, not the value.
     */
    public static class RedirectType {

        private final String label;
        private final String value;

        public RedirectType(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String toString() {
            return label;
        }

        public String getValue() {
            return value;
        }

    }
}
