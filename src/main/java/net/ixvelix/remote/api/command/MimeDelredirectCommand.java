/*
 * Identifies a redirect by its source path, domain and root domain, for
 * PanelMethod.MimeDelredirect. All three are fixed through create.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class MimeDelredirectCommand extends Command  {

    private final String src;
    private final String domain;
    private final String rootdomain;

    protected MimeDelredirectCommand(Panel panel, PanelMethod method, String src, String domain, String rootdomain) {
        super(panel, method);
        this.src = src;
        this.domain = domain;
        this.rootdomain = rootdomain;
    }

    public static MimeDelredirectCommand create(Panel panel, String src, String domain, String rootdomain) {
        return new MimeDelredirectCommand(panel, PanelMethod.MimeDelredirect, src, domain, rootdomain);
    }

    public String getSrc() {
        return src;
    }

    public String getDomain() {
        return domain;
    }

    public String getRootdomain() {
        return rootdomain;
    }

    public String getFullSource() {
        return "http://" + domain + src;
    }
}
