/*
 * Part of the panel stand-in (see PanelServer): the calls of one group of the app's screens.
 * FTP accounts (Ftp::*, with their folders in the home folder) and MySQL databases, users and
 * grants (MysqlFE::* and API 1 Mysql::*), all held in memory; names get the account's prefix.
 */
package panelstub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

public class FtpMysqlModule {

	/** An added FTP account; quota in MB, 0 for unlimited. */
	public static class Ftp {
		public String password;
		public int quota;
		public final File dir;

		Ftp(String password, int quota, File dir) {
			this.password = password;
			this.quota = quota;
			this.dir = dir;
		}
	}

	private final PanelServer server;
	/** FTP accounts by login (name@domain). */
	private final Map<String, Ftp> ftp = new TreeMap<String, Ftp>();
	/** MySQL users and their passwords. */
	private final Map<String, String> users = new TreeMap<String, String>();
	/** Databases, each with its users and their rights. */
	private final Map<String, Map<String, Set<String>>> databases = new TreeMap<String, Map<String, Set<String>>>();

	public FtpMysqlModule(final PanelServer server) {
		this.server = server;

		server.api2("Ftp", "listftpwithdisk", args -> listFtp());
		server.api2("Ftp", "addftp", args -> PanelServer.result(addFtp(args.getOrDefault("user", ""),
				args.getOrDefault("pass", ""), args.getOrDefault("quota", ""), args.getOrDefault("homedir", ""))));
		server.api2("Ftp", "delftp", args -> PanelServer.result(delFtp(args.getOrDefault("user", ""), "1".equals(args.get("destroy")))));
		server.api2("Ftp", "setquota", args -> PanelServer.result(setQuota(args.getOrDefault("user", ""), args.getOrDefault("quota", ""))));
		server.api2("Ftp", "passwd", args -> PanelServer.result(setFtpPassword(args.getOrDefault("user", ""), args.getOrDefault("pass", ""))));

		server.api2("MysqlFE", "listdbs", args -> listDatabases());
		server.api2("MysqlFE", "listusers", args -> listUsers(null));
		server.api2("MysqlFE", "listusersindb", args -> listUsers(args.getOrDefault("db", "")));
		server.api1("Mysql", "adddb", args -> orEmpty(addDatabase(args.getOrDefault("arg-0", ""))));
		server.api1("Mysql", "deldb", args -> orEmpty(delDatabase(args.getOrDefault("arg-0", ""))));
		server.api1("Mysql", "adduser", args -> orEmpty(addUser(args.getOrDefault("arg-0", ""), args.getOrDefault("arg-1", ""))));
		server.api1("Mysql", "deluser", args -> orEmpty(delUser(args.getOrDefault("arg-0", ""))));
		server.api1("Mysql", "adduserdb", args -> orEmpty(grant(args.getOrDefault("arg-0", ""),
				args.getOrDefault("arg-1", ""), args.getOrDefault("arg-2", ""))));
		server.api1("Mysql", "deluserdb", args -> orEmpty(revoke(args.getOrDefault("arg-0", ""), args.getOrDefault("arg-1", ""))));

		server.stat("ftpaccounts", () -> PanelServer.row("item", "FTP accounts", "count", String.valueOf(ftpLogins().size() - 1), "max", "unlimited"));
		server.stat("sqldatabases", () -> PanelServer.row("item", "MySQL databases", "count", String.valueOf(databases().size()), "max", "unlimited"));
	}

	/** The FTP logins as Ftp::listftpwithdisk lists them, the main account's first. */
	public synchronized Set<String> ftpLogins() {
		Set<String> logins = new LinkedHashSet<String>();
		logins.add(server.user);
		logins.addAll(ftp.keySet());
		return logins;
	}

	/** The added FTP account with this login, or null. */
	public synchronized Ftp ftpAccount(String login) {
		return ftp.get(login);
	}

	public synchronized Set<String> databases() {
		return new LinkedHashSet<String>(databases.keySet());
	}

	public synchronized Set<String> mysqlUsers() {
		return new LinkedHashSet<String>(users.keySet());
	}

	/** The rights of a user on a database, or null when it has none there. */
	public synchronized Set<String> rights(String database, String user) {
		Map<String, Set<String>> grants = databases.get(database);
		return grants == null ? null : grants.get(user);
	}

	// Ftp

	private synchronized List<Map<String, Object>> listFtp() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(ftpRow(server.user, server.home, 0, "main"));
		for (Map.Entry<String, Ftp> e : ftp.entrySet()) {
			rows.add(ftpRow(e.getKey(), e.getValue().dir, e.getValue().quota, "sub"));
		}
		return rows;
	}

	private Map<String, Object> ftpRow(String login, File dir, int quota, String type) {
		double usedMb = size(dir) / 1048576.0;
		return PanelServer.row("login", login, "serverlogin", login, "dir", dir.getAbsolutePath(),
				"deleteable", !"main".equals(type), "humandiskused", String.format("%.2f MB", usedMb),
				"humandiskquota", quota == 0 ? "None" : quota + " MB",
				"diskusedpercent", quota == 0 ? 0 : (float) (usedMb * 100 / quota), "accttype", type);
	}

	public synchronized String addFtp(String user, String password, String quota, String homedir) {
		String login = user + "@" + server.domain;
		File dir = server.file(homedir);
		Integer mb = quota(quota);
		if (!user.matches("[A-Za-z0-9._-]+")) {
			return "Invalid FTP login: " + user;
		} else if (ftp.containsKey(login)) {
			return "The FTP account " + login + " already exists.";
		} else if (password.isEmpty()) {
			return "A password is needed.";
		} else if (dir == null) {
			return "The directory " + homedir + " is outside the home folder.";
		} else if (mb == null) {
			return "Invalid quota: " + quota;
		}
		// The account exists only in this map and the folder below; no FTP server gets a login, so
		// nothing can connect with these details, unlike the panel, whose addftp makes a working
		// FTP account.
		dir.mkdirs();
		ftp.put(login, new Ftp(password, mb, dir));
		return null;
	}

	private synchronized String delFtp(String user, boolean destroy) {
		String login = login(user);
		Ftp account = ftp.get(login);
		if (account == null) {
			return unknownFtp(user);
		}
		ftp.remove(login);
		if (destroy && !account.dir.equals(server.home)) {
			try (Stream<Path> files = Files.walk(account.dir.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				return "Could not remove " + account.dir + ": " + e;
			}
		}
		return null;
	}

	private synchronized String setQuota(String user, String quota) {
		Ftp account = ftp.get(login(user));
		Integer mb = quota(quota);
		if (account == null) {
			return unknownFtp(user);
		} else if (mb == null) {
			return "Invalid quota: " + quota;
		}
		account.quota = mb;
		return null;
	}

	private synchronized String setFtpPassword(String user, String password) {
		Ftp account = ftp.get(login(user));
		if (account == null) {
			return unknownFtp(user);
		} else if (password.isEmpty()) {
			return "A password is needed.";
		}
		account.password = password;
		return null;
	}

	private String login(String user) {
		return user.contains("@") ? user : user + "@" + server.domain;
	}

	private String unknownFtp(String user) {
		return server.user.equals(user) ? "The main account can't be changed here." : "No FTP account " + user + ".";
	}

	private static Integer quota(String quota) {
		return quota.matches("\\d{1,9}") ? Integer.valueOf(quota) : null;
	}

	private static long size(File dir) {
		try (Stream<Path> files = Files.walk(dir.toPath())) {
			return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
		} catch (IOException e) {
			return 0;
		}
	}

	// MySQL

	private synchronized List<Map<String, Object>> listDatabases() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Map<String, Set<String>>> e : databases.entrySet()) {
			// The stand-in keeps no tables, so every database is empty.
			rows.add(PanelServer.row("db", e.getKey(), "size", 0, "sizemeg", "0.00", "usercount", e.getValue().size()));
		}
		return rows;
	}

	private synchronized List<Map<String, Object>> listUsers(String database) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String user : users.keySet()) {
			if (database == null || rights(database, user) != null) {
				rows.add(PanelServer.row("user", user, "shortuser", user.substring(server.user.length() + 1), "db", database));
			}
		}
		return rows;
	}

	public synchronized String addDatabase(String name) {
		String db = prefixed(name);
		if (!name.matches("\\w+")) {
			return "Invalid database name: " + name;
		} else if (databases.containsKey(db)) {
			return "The database " + db + " already exists.";
		}
		// Only the name is recorded in memory; no database is made on a MySQL server, unlike the
		// panel's adduserdb and adddb, which create real ones that clients can connect to.
		databases.put(db, new TreeMap<String, Set<String>>());
		return null;
	}

	private synchronized String delDatabase(String db) {
		return databases.remove(db) == null ? "No database " + db + "." : null;
	}

	public synchronized String addUser(String name, String password) {
		String user = prefixed(name);
		if (!name.matches("\\w+")) {
			return "Invalid user name: " + name;
		} else if (users.containsKey(user)) {
			return "The user " + user + " already exists.";
		} else if (password.isEmpty()) {
			return "A password is needed.";
		}
		// The user is kept only with its password in this map; no MySQL account is created, so
		// these credentials open no database.
		users.put(user, password);
		return null;
	}

	private synchronized String delUser(String user) {
		if (users.remove(user) == null) {
			return "No user " + user + ".";
		}
		for (Map<String, Set<String>> grants : databases.values()) {
			grants.remove(user);
		}
		return null;
	}

	public synchronized String grant(String database, String username, String rights) {
		String db = prefixed(database);
		String user = prefixed(username);
		if (!databases.containsKey(db)) {
			return "No database " + db + ".";
		} else if (!users.containsKey(user)) {
			return "No user " + user + ".";
		}
		// The rights are kept as whatever words arrive, split on whitespace, with no check of the
		// names, unlike a MySQL GRANT, which fails on a privilege it doesn't know.
		Set<String> granted = new LinkedHashSet<String>(Arrays.asList(rights.trim().split("\\s+")));
		granted.remove("");
		databases.get(db).computeIfAbsent(user, u -> new LinkedHashSet<String>()).addAll(granted);
		return null;
	}

	private synchronized String revoke(String database, String user) {
		Map<String, Set<String>> grants = databases.get(database);
		if (grants == null) {
			return "No database " + database + ".";
		}
		return grants.remove(user) == null ? "The user " + user + " has no rights on " + database + "." : null;
	}

	/** A database or user name with the account's prefix, as the panel names them. */
	private String prefixed(String name) {
		return name.startsWith(server.user + "_") ? name : server.user + "_" + name;
	}

	private static String orEmpty(String failure) {
		return failure == null ? "" : failure;
	}
}
