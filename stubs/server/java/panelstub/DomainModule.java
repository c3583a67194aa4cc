/*
 * Part of the panel stand-in (see PanelServer): the calls of one group of the app's screens.
 * Subdomains, addon domains, parked domains and redirects, kept in memory; each new domain gets
 * its document root folder under the account's home.
 */
package panelstub;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DomainModule {

	private final PanelServer server;
	/** Full subdomain name to its document root. */
	public final Map<String, File> subdomains = new LinkedHashMap<String, File>();
	/** Addon domain to its subdomain label and document root. */
	public final Map<String, String> addonSubdomains = new LinkedHashMap<String, String>();
	public final Map<String, File> addonDirs = new LinkedHashMap<String, File>();
	/** Parked domain to the document root of the domain it is parked on. */
	public final Map<String, File> parked = new LinkedHashMap<String, File>();
	/** Redirects, each a row as Mime::listredirects answers it. */
	public final List<Map<String, Object>> redirects = new ArrayList<Map<String, Object>>();

	public DomainModule(final PanelServer server) {
		this.server = server;
		server.extraMailDomains.add(() -> {
			synchronized (this) {
				List<String> list = new ArrayList<String>(addonDirs.keySet());
				list.addAll(parked.keySet());
				return list;
			}
		});
		server.stat("subdomains", () -> count("Subdomains", subdomains.size()));
		server.stat("addondomains", () -> count("Addon domains", addonDirs.size()));
		server.stat("parkeddomains", () -> count("Parked domains", parked.size()));

		server.api2("SubDomain", "listsubdomains", args -> {
			synchronized (this) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, File> e : subdomains.entrySet()) {
					rows.add(PanelServer.row("domain", e.getKey(), "dir", e.getValue().getAbsolutePath()));
				}
				return rows;
			}
		});
		server.api2("SubDomain", "addsubdomain", args -> {
			synchronized (this) {
				String label = args.getOrDefault("domain", "");
				String root = args.getOrDefault("rootdomain", "");
				if (!label.matches("[A-Za-z0-9-]+")) {
					return PanelServer.result("Invalid subdomain name " + label);
				}
				if (!server.mailDomains().contains(root)) {
					return PanelServer.result("Unknown domain " + root);
				}
				String full = label + "." + root;
				if (taken(full)) {
					return PanelServer.result(full + " already exists");
				}
				// The document root is always public_html plus the label, and any dir argument is
				// ignored; the panel's SubDomain::addsubdomain takes a dir argument that sets the
				// subdomain's folder.
				File dir = server.file("public_html/" + label);
				dir.mkdirs();
				subdomains.put(full, dir);
				return PanelServer.result(null);
			}
		});
		server.api2("SubDomain", "delsubdomain", args -> {
			synchronized (this) {
				String full = args.getOrDefault("domain", "");
				return PanelServer.result(subdomains.remove(full) != null ? null : "No such subdomain " + full);
			}
		});

		server.api2("AddonDomain", "listaddondomains", args -> {
			synchronized (this) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, File> e : addonDirs.entrySet()) {
					String sub = addonSubdomains.get(e.getKey());
					rows.add(PanelServer.row("domain", e.getKey(), "subdomain", sub, "domainkey", sub + "_" + server.domain,
							"dir", e.getValue().getAbsolutePath()));
				}
				return rows;
			}
		});
		server.api2("AddonDomain", "addaddondomain", args -> {
			synchronized (this) {
				String domain = args.getOrDefault("newdomain", "");
				String sub = args.getOrDefault("subdomain", "");
				File dir = server.file(args.getOrDefault("dir", ""));
				if (!domain.matches("[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
					return PanelServer.result("Invalid domain name " + domain);
				}
				if (taken(domain) || addonSubdomains.containsValue(sub)) {
					return PanelServer.result(domain + " already exists");
				}
				if (dir == null || dir.equals(server.home)) {
					return PanelServer.result("Invalid document root " + args.get("dir"));
				}
				dir.mkdirs();
				addonSubdomains.put(domain, sub);
				addonDirs.put(domain, dir);
				return PanelServer.result(null);
			}
		});
		server.api2("AddonDomain", "deladdondomain", args -> {
			synchronized (this) {
				String domain = args.getOrDefault("domain", "");
				String sub = addonSubdomains.get(domain);
				if (sub == null || !(sub + "_" + server.domain).equals(args.get("subdomain"))) {
					return PanelServer.result("No such addon domain " + domain);
				}
				addonSubdomains.remove(domain);
				addonDirs.remove(domain);
				return PanelServer.result(null);
			}
		});

		server.api2("Park", "listparkeddomains", args -> {
			synchronized (this) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, File> e : parked.entrySet()) {
					// The status is fixed at "not redirected" in this stub, while the panel's list
					// reports where a parked domain redirects when it has a redirect.
					rows.add(PanelServer.row("domain", e.getKey(), "status", "not redirected",
							"dir", e.getValue().getAbsolutePath()));
				}
				return rows;
			}
		});
		server.api2("Park", "park", args -> {
			synchronized (this) {
				String domain = args.getOrDefault("domain", "");
				String top = args.getOrDefault("topdomain", "");
				if (!domain.matches("[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+")) {
					return PanelServer.result("Invalid domain name " + domain);
				}
				if (taken(domain)) {
					return PanelServer.result(domain + " already exists");
				}
				File dir = docroot(top);
				if (dir == null) {
					return PanelServer.result("Unknown domain " + top);
				}
				dir.mkdirs();
				parked.put(domain, dir);
				return PanelServer.result(null);
			}
		});
		server.api2("Park", "unpark", args -> {
			synchronized (this) {
				String domain = args.getOrDefault("domain", "");
				return PanelServer.result(parked.remove(domain) != null ? null : "No such parked domain " + domain);
			}
		});

		server.api2("Mime", "listredirects", args -> {
			synchronized (this) {
				return new ArrayList<Map<String, Object>>(redirects);
			}
		});
		// API 1 arguments: path, type, URL, domain (".*" for all), wildcard 1/0, www 0 both, 1 without, 2 only
		server.api1("Mime", "add_redirect", args -> {
			synchronized (this) {
				String src = args.getOrDefault("arg-0", "");
				src = src.startsWith("/") ? src : "/" + src;
				String domain = args.getOrDefault("arg-3", "");
				if (!domain.equals(".*") && !server.mailDomains().contains(domain)) {
					return "Unknown domain " + domain;
				}
				if (redirect(domain, src) != null) {
					return "A redirect for " + domain + src + " already exists";
				}
				redirects.add(PanelServer.row("domain", domain, "source", src, "destination", args.getOrDefault("arg-2", ""),
						"type", args.getOrDefault("arg-1", ""), "matchwww", "1".equals(args.get("arg-5")) ? 0 : 1,
						"wildcard", "1".equals(args.get("arg-4")) ? "checked" : ""));
				return "";
			}
		});
		// API 1 arguments: path, domain, root domain
		server.api1("Mime", "del_redirect", args -> {
			synchronized (this) {
				Map<String, Object> r = redirect(args.getOrDefault("arg-1", ""), args.getOrDefault("arg-0", ""));
				if (r == null) {
					return "No redirect for " + args.get("arg-1") + args.get("arg-0");
				}
				redirects.remove(r);
				return "";
			}
		});
	}

	private Map<String, Object> count(String item, int n) {
		// The max is always "unlimited" here, whereas the panel's stats give the limit set for the
		// account, which may be a number.
		return PanelServer.row("item", item, "count", String.valueOf(n), "max", "unlimited");
	}

	/** Whether a name is already the main, a sub, an addon or a parked domain. */
	private boolean taken(String domain) {
		return domain.equals(server.domain) || subdomains.containsKey(domain) || addonDirs.containsKey(domain)
				|| parked.containsKey(domain);
	}

	/** The document root of the main, an addon or a parked domain; null for an unknown one. */
	private File docroot(String domain) {
		if (domain.equals(server.domain)) {
			return server.file("public_html");
		}
		return addonDirs.containsKey(domain) ? addonDirs.get(domain) : parked.get(domain);
	}

	private Map<String, Object> redirect(String domain, String src) {
		for (Map<String, Object> r : redirects) {
			if (r.get("domain").equals(domain) && r.get("source").equals(src)) {
				return r;
			}
		}
		return null;
	}
}
