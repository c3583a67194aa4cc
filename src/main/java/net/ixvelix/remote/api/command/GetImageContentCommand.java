/*
 * Wraps a single URL in a Command. create binds it to PanelMethod.GetFileDrawable, so Command
 * receives that constant rather than one matching the class name.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class GetImageContentCommand extends Command  {

    private final String url;

    protected GetImageContentCommand(Panel panel, PanelMethod method, String url) {
        super(panel, method);
        this.url = url;
    }

    public static GetImageContentCommand create(Panel panel, String url) {
        return new GetImageContentCommand(panel, PanelMethod.GetFileDrawable, url);
    }

    public String getUrl() {
        return url;
    }

}
