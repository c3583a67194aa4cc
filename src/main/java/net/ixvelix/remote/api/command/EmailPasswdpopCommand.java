/*
 * Holds a domain, an email value and a password, all set once and read back through getters.
 * create pairs them with PanelMethod.EmailPasswdpop and passes the panel and method to Command.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class EmailPasswdpopCommand extends Command  {

    private final String domain;
    private final String email;
    private final String password;

    protected EmailPasswdpopCommand(Panel panel, PanelMethod method, String domain, String email, String password) {
        super(panel, method);
        this.domain = domain;
        this.email = email;
        this.password = password;
    }

    public static EmailPasswdpopCommand create(Panel panel, String domain, String email, String password) {
        return new EmailPasswdpopCommand(panel, PanelMethod.EmailPasswdpop, domain, email, password);
    }

    public String getDomain() {
        return domain;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the password field under a different name. It is the same value given as the
     * password argument to create.
     */
    public String getNewPassword() {
        return password;
    }
}
