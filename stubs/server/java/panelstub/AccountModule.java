/*
 * Part of the panel stand-in (see PanelServer): the calls of one group of the app's screens.
 */
package panelstub;

public class AccountModule {

	public AccountModule(PanelServer server) {
	}
}
