/*
 * Part of the panel stand-in (see PanelServer): the calls of one group of the app's screens.
 * Email: mail accounts, autoresponders and forwarders of the account, kept in memory.
 */
package panelstub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EmailModule {

	/** A mail account: its password and quota in MB (0 for unlimited). */
	public static class Account {
		public String password;
		public int quota;
		public long usedBytes;

		public Account(String password, int quota) {
			this.password = password;
			this.quota = quota;
		}
	}

	/** An autoresponder as addautoresponder sets it. */
	public static class Autoresponder {
		public final String from;
		public final String subject;
		public final String body;
		public final boolean html;
		public final String charset;

		public Autoresponder(String from, String subject, String body, boolean html, String charset) {
			this.from = from;
			this.subject = subject;
			this.body = body;
			this.html = html;
			this.charset = charset;
		}
	}

	/** Mail accounts and autoresponders by address. */
	public final Map<String, Account> accounts = new TreeMap<String, Account>();
	public final Map<String, Autoresponder> autoresponders = new TreeMap<String, Autoresponder>();
	/** Forwarders as [address, target] pairs, in the order they were added. */
	public final List<String[]> forwarders = new ArrayList<String[]>();

	private final PanelServer server;

	public EmailModule(final PanelServer server) {
		this.server = server;

		server.api2("Email", "listpopswithdisk", args -> {
			synchronized (this) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, Account> e : accounts.entrySet()) {
					Account a = e.getValue();
					float percent = a.quota == 0 ? 0 : a.usedBytes * 100f / (a.quota * 1048576f);
					rows.add(PanelServer.row("login", e.getKey(), "email", e.getKey(),
							"humandiskused", String.format("%.2f MB", a.usedBytes / 1048576.0),
							"humandiskquota", a.quota == 0 ? "unlimited" : a.quota + " MB",
							"diskusedpercent", percent));
				}
				return rows;
			}
		});
		server.api2("Email", "addpop", args -> {
			synchronized (this) {
				String address = args.get("email") + "@" + args.get("domain");
				String reason = nameError(args.get("email"), args.get("domain"));
				if (reason == null && accounts.containsKey(address)) {
					reason = "The account " + address + " already exists.";
				}
				if (reason == null) {
					accounts.put(address, new Account(args.get("password"), Integer.parseInt(args.get("quota"))));
				}
				return PanelServer.result(reason);
			}
		});
		server.api2("Email", "delpop", args -> {
			synchronized (this) {
				String address = args.get("email") + "@" + args.get("domain");
				return PanelServer.result(accounts.remove(address) == null ? unknown(address) : null);
			}
		});
		server.api2("Email", "passwdpop", args -> {
			synchronized (this) {
				Account a = accounts.get(args.get("email") + "@" + args.get("domain"));
				if (a != null) {
					a.password = args.get("password");
				}
				return PanelServer.result(a == null ? unknown(args.get("email") + "@" + args.get("domain")) : null);
			}
		});
		server.api2("Email", "editquota", args -> {
			synchronized (this) {
				Account a = accounts.get(args.get("email") + "@" + args.get("domain"));
				if (a != null) {
					a.quota = Integer.parseInt(args.get("quota"));
				}
				return PanelServer.result(a == null ? unknown(args.get("email") + "@" + args.get("domain")) : null);
			}
		});

		server.api2("Email", "listautoresponders", args -> {
			synchronized (this) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, Autoresponder> e : autoresponders.entrySet()) {
					rows.add(PanelServer.row("email", e.getKey(), "subject", e.getValue().subject));
				}
				return rows;
			}
		});
		// API 1 answers a string: empty when done, else the reason.
		server.api1("Email", "addautoresponder", args -> {
			synchronized (this) {
				String reason = nameError(args.get("arg-0"), args.get("arg-4"));
				String address = args.get("arg-0") + "@" + args.get("arg-4");
				if (reason == null && autoresponders.containsKey(address)) {
					reason = "An autoresponder for " + address + " already exists.";
				}
				if (reason == null) {
					autoresponders.put(address, new Autoresponder(args.get("arg-1"), args.get("arg-2"), args.get("arg-3"),
							"1".equals(args.get("arg-5")), args.get("arg-6")));
				}
				return reason == null ? "" : reason;
			}
		});
		server.api1("Email", "delautoresponder", args -> {
			synchronized (this) {
				String address = args.getOrDefault("arg-0", "");
				return autoresponders.remove(address) == null ? unknown(address) : "";
			}
		});

		server.api2("Email", "listforwards", args -> {
			synchronized (this) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (String[] f : forwarders) {
					rows.add(PanelServer.row("dest", f[0], "forward", f[1]));
				}
				return rows;
			}
		});
		server.api2("Email", "addforward", args -> {
			synchronized (this) {
				String address = args.get("email") + "@" + args.get("domain");
				String target = target(args);
				String reason = nameError(args.get("email"), args.get("domain"));
				if (reason == null && target == null) {
					reason = "No valid destination for the forwarder type " + args.get("fwdopt") + ".";
				}
				if (reason == null && indexOf(address, target) >= 0) {
					reason = "The forwarder " + address + " to " + target + " already exists.";
				}
				if (reason == null) {
					forwarders.add(new String[] { address, target });
				}
				return PanelServer.result(reason);
			}
		});
		server.api1("Email", "delforward", args -> {
			synchronized (this) {
				String[] key = args.getOrDefault("arg-0", "").split("=", 2);
				int i = key.length == 2 ? indexOf(key[0], key[1]) : -1;
				if (i < 0) {
					return unknown(args.getOrDefault("arg-0", ""));
				}
				forwarders.remove(i);
				return "";
			}
		});

		server.stat("emailaccounts", () -> count("Email accounts", accounts.size()));
		server.stat("autoresponders", () -> count("Autoresponders", autoresponders.size()));
		server.stat("emailforwarders", () -> count("Forwarders", forwarders.size()));
	}

	/** The reason a mail name or domain is refused, or null. */
	private String nameError(String name, String domain) {
		if (name == null || !name.matches("[\\w.+-]+")) {
			return "Invalid email name: " + name;
		}
		if (!server.mailDomains().contains(domain)) {
			return "The domain " + domain + " is not one of the account's mail domains.";
		}
		return null;
	}

	/** The target a forwarder of the given type stores, or null when its field is empty. */
	private String target(Map<String, String> args) {
		String opt = args.getOrDefault("fwdopt", "");
		String field = opt.equals("fwd") ? "fwdemail" : opt.equals("system") ? "fwdsystem"
				: opt.equals("fail") ? "failmsgs" : opt.equals("pipe") ? "pipefwd" : null;
		if (opt.equals("blackhole")) {
			return ":blackhole:";
		}
		String value = field == null ? "" : args.getOrDefault(field, "").trim();
		if (value.isEmpty()) {
			return null;
		}
		if (opt.equals("fail")) {
			return ":fail: " + value;
		}
		if (opt.equals("pipe")) {
			return "|" + server.home.getAbsolutePath() + "/" + value.replaceFirst("^/+", "");
		}
		return value;
	}

	private int indexOf(String address, String target) {
		for (int i = 0; i < forwarders.size(); i++) {
			if (forwarders.get(i)[0].equals(address) && forwarders.get(i)[1].equals(target)) {
				return i;
			}
		}
		return -1;
	}

	private static String unknown(String address) {
		return "No such address: " + address;
	}

	private static Map<String, Object> count(String item, int n) {
		// As in the domain stats, max is fixed at "unlimited" in this stub, unlike the panel,
		// which reports the account's set limit for each item.
		return PanelServer.row("item", item, "count", String.valueOf(n), "max", "unlimited");
	}
}
