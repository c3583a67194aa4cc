/*
 * Part of the panel stand-in (see PanelServer): the calls of one group of the app's screens.
 * Account screens: server details (StatsBar ids from the account and the machine), services, cron
 * jobs and their notification address (kept in memory), full backups (zips of the home folder,
 * written into it), a bandwidth graph drawn from the bytes served per day, PHP options read from
 * the home folder's php.ini, and the account's password.
 */
package panelstub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AccountModule {

	private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
	private static final String CRON_FIELD = "[0-9*,/-]+";

	private final PanelServer server;
	public String theme = "x3";
	public String hostingPackage = "default";
	/** Cron lines: minute, hour, day, month, weekday, command. */
	public final List<String[]> cronLines = new CopyOnWriteArrayList<String[]>();
	public volatile String cronEmail;

	public AccountModule(PanelServer server) {
		this.server = server;
		cronEmail = server.user + "@" + server.domain;
		stats();

		server.api1("Serverinfo", "servicestatus", args -> {
			StringBuilder html = new StringBuilder("<table>\n");
			server.services.forEach((name, up) -> html.append("<tr><td>").append(name).append("</td><td>")
					.append(up.getAsBoolean() ? "running" : "not running").append("</td><td><img src=\"/")
					.append(up.getAsBoolean() ? "green" : "red").append("-status.gif\"></td></tr>\n"));
			return html.append("</table>").toString();
		});

		server.api2("Cron", "listcron", args -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String[] l : cronLines) {
				rows.add(PanelServer.row("count", rows.size() + 1, "minute", l[0], "hour", l[1], "day", l[2],
						"month", l[3], "weekday", l[4], "command", l[5]));
			}
			// The panel ends the listing with the next free line number alone.
			rows.add(PanelServer.row("count", rows.size() + 1));
			return rows;
		});
		server.api2("Cron", "add_line", args -> {
			String[] line = {args.get("minute"), args.get("hour"), args.get("day"), args.get("month"), args.get("weekday"), args.get("command")};
			String[] names = {"minute", "hour", "day", "month", "weekday"};
			for (int i = 0; i < names.length; i++) {
				if (line[i] == null || !line[i].matches(CRON_FIELD)) {
					return cronStatus("Invalid " + names[i] + ": " + line[i]);
				}
			}
			if (line[5] == null || line[5].isEmpty()) {
				return cronStatus("No command given");
			}
			cronLines.add(line);
			return cronStatus(null);
		});
		server.api2("Cron", "remove_line", args -> {
			int line = Integer.parseInt(args.getOrDefault("line", "0"));
			if (line < 1 || line > cronLines.size()) {
				return cronStatus("No cron line " + line);
			}
			cronLines.remove(line - 1);
			return cronStatus(null);
		});
		server.api2("Cron", "get_email", args -> List.of(PanelServer.row("email", cronEmail)));
		server.api2("Cron", "set_email", args -> {
			String email = args.getOrDefault("email", "");
			if (!email.matches("[^@\\s]+@[^@\\s]+")) {
				return cronStatus("Invalid email address: " + email);
			}
			cronEmail = email;
			return cronStatus(null);
		});

		// In this stub the backup is zipped at once, before the call returns. A real panel queues
		// a full backup and finishes it later.
		server.api1("Fileman", "fullbackup", args -> fullBackup().getName());
		server.api2("Backups", "listfullbackups", args -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.US);
			for (File f : backups()) {
				// Every backup file found is reported as complete, since the stub has no pending
				// backups.
				rows.add(PanelServer.row("file", f.getName(), "status", "complete", "time", f.lastModified() / 1000,
						"localtime", format.format(new Date(f.lastModified()))));
			}
			return rows;
		});

		server.api1("Bandwidth", "displaybwheader", args -> {
			int month = List.of(MONTHS).indexOf(args.getOrDefault("arg-2", "")) + 1;
			return graphHtml(args.get("arg-0"), Integer.parseInt(args.get("arg-3")), month, 0);
		});
		server.api1("Bandwidth", "displayday", args -> graphHtml(args.get("arg-0"), Integer.parseInt(args.get("arg-3")),
				Integer.parseInt(args.get("arg-2")), Integer.parseInt(args.get("arg-4"))));
		server.route("/bwgraph", exchange -> {
			Map<String, String> q = PanelServer.query(exchange);
			byte[] png = graph(q.get("domain"), Integer.parseInt(q.get("year")), Integer.parseInt(q.get("month")), Integer.parseInt(q.get("day")));
			server.send(exchange, 200, png, "image/png");
		});

		server.api2("PHPINI", "getoptions", args -> phpOptions(args.getOrDefault("dirlist", "").split("\\|")));

		server.api2("Passwd", "change_password", args -> {
			String newpass = args.getOrDefault("newpass", "");
			if (!server.password.equals(args.get("oldpass"))) {
				return List.of(PanelServer.row("status", 0, "statustxt", "The current password is not correct."));
			}
			if (newpass.isEmpty()) {
				return List.of(PanelServer.row("status", 0, "statustxt", "The new password is empty."));
			}
			server.password = newpass;
			return List.of(PanelServer.row("status", 1, "statustxt", "Password changed."));
		});
	}

	private void stats() {
		String[] version = PanelServer.VERSION.split(" ")[0].split("\\.");
		server.stat("cpanelbuild", () -> PanelServer.row("item", "Panel build", "value", PanelServer.VERSION.split(" ")[0]));
		server.stat("cpanelrevision", () -> PanelServer.row("item", "Panel revision", "value", version[version.length - 1]));
		server.stat("theme", () -> PanelServer.row("item", "Theme", "value", theme));
		server.stat("hostingpackage", () -> PanelServer.row("item", "Hosting package", "value", hostingPackage));
		server.stat("hostname", () -> PanelServer.row("item", "Hostname", "value", hostName()));
		server.stat("shorthostname", () -> PanelServer.row("item", "Short hostname", "value", hostName().split("\\.")[0]));
		server.stat("dedicatedip", () -> PanelServer.row("item", "Dedicated IP address", "value", server.address()));
		// The dedicated and shared entries both report the same address here, whereas on a real
		// panel host they can differ.
		server.stat("sharedip", () -> PanelServer.row("item", "Shared IP address", "value", server.address()));
		server.stat("machinetype", () -> PanelServer.row("item", "Machine type", "value", System.getProperty("os.arch")));
		server.stat("operatingsystem", () -> PanelServer.row("item", "Operating system", "value", System.getProperty("os.name")));
		server.stat("kernelversion", () -> PanelServer.row("item", "Kernel version", "value", System.getProperty("os.version")));
		// In this stub the web-server entry names the JDK server and Java version, not the web
		// server software a panel host runs.
		server.stat("apacheversion", () -> PanelServer.row("item", "Web server", "value", "JDK HttpsServer, Java " + System.getProperty("java.version")));
		server.stat("perlversion", () -> PanelServer.row("item", "Perl version", "value", run("perl", "-e", "printf '%vd', $^V")));
		server.stat("perlpath", () -> PanelServer.row("item", "Path to Perl", "value", which("perl")));
		server.stat("phpversion", () -> PanelServer.row("item", "PHP version", "value", run("php", "-r", "echo PHP_VERSION;")));
		server.stat("mysqlversion", () -> PanelServer.row("item", "MySQL version", "value", run("mysql", "--version")));
		// The stand-in keeps databases in memory: they take no disk space.
		server.stat("mysqldiskusage", () -> PanelServer.usage("MySQL disk usage", 0, server.diskLimit));
		server.stat("postgresdiskusage", () -> PanelServer.usage("PostgreSQL disk usage", 0, server.diskLimit));
		// It has no mail filters or mailing lists.
		server.stat("emailfilters", () -> PanelServer.row("item", "Email filters", "count", "0"));
		server.stat("mailinglists", () -> PanelServer.row("item", "Mailing lists", "count", "0"));
		server.stat("sendmailpath", () -> PanelServer.row("item", "Path to sendmail", "value", which("sendmail")));
	}

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getCanonicalHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	/** The program's path on the PATH, or "not installed". */
	private static String which(String program) {
		for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
			File f = new File(dir, program);
			if (f.canExecute()) {
				return f.getPath();
			}
		}
		return "not installed";
	}

	/** The first line a program prints, or "not installed". */
	private static String run(String program, String... args) {
		String path = which(program);
		if (!path.startsWith("/")) {
			return path;
		}
		List<String> command = new ArrayList<String>(List.of(path));
		command.addAll(List.of(args));
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			try (InputStream in = p.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")[0].trim();
			}
		} catch (IOException e) {
			return "not installed";
		}
	}

	private static List<Map<String, Object>> cronStatus(String failure) {
		return List.of(failure == null ? PanelServer.row("status", 1, "statusmsg", "OK") : PanelServer.row("status", 0, "statusmsg", failure));
	}

	private boolean isBackup(Path p) {
		return p.getFileName().toString().matches("backup-.*_" + server.user + "\\.zip");
	}

	private List<File> backups() throws IOException {
		try (Stream<Path> files = Files.list(server.home.toPath())) {
			return files.filter(this::isBackup).map(Path::toFile).collect(Collectors.toList());
		}
	}

	/** Writes a zip of the home folder, earlier backups left out, into the home folder. */
	private File fullBackup() throws IOException {
		Path home = server.home.toPath();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(home)) {
			files = walk.filter(p -> Files.isRegularFile(p) && !isBackup(p)).collect(Collectors.toList());
		}
		String name = "backup-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")) + "_" + server.user + ".zip";
		File out = new File(server.home, name);
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out.toPath()))) {
			for (Path p : files) {
				zip.putNextEntry(new ZipEntry(home.relativize(p).toString().replace(File.separatorChar, '/')));
				Files.copy(p, zip);
				zip.closeEntry();
			}
		}
		return out;
	}

	/** Bytes served on the account's main domain on one day. */
	private long bytes(String domain, LocalDate day) {
		return server.domain.equals(domain) ? server.bytesPerDay.getOrDefault(day, 0L) : 0;
	}

	/** The HTML that names the graph of a month (day 0) or a day, or says why there is none. */
	private String graphHtml(String domain, int year, int month, int day) {
		YearMonth ym = YearMonth.of(year, month);
		long total = 0;
		for (int d = day == 0 ? 1 : day; d <= (day == 0 ? ym.lengthOfMonth() : day); d++) {
			total += bytes(domain, ym.atDay(d));
		}
		if (total == 0) {
			return "<h3>" + domain + "</h3>\n<p>No traffic was recorded for " + domain + " in this period.</p>\n";
		}
		return "<h3>" + domain + "</h3>\n<p>" + total + " bytes</p>\n<img alt=\"bandwidth\" src=\"/bwgraph?domain=" + domain
				+ "&year=" + year + "&month=" + month + "&day=" + day + "\">\n";
	}

	/** A bar per day of the month (day 0) or one bar for the day, as a PNG. */
	private byte[] graph(String domain, int year, int month, int day) throws IOException {
		YearMonth ym = YearMonth.of(year, month);
		int first = day == 0 ? 1 : day, last = day == 0 ? ym.lengthOfMonth() : day;
		long max = 1;
		for (int d = first; d <= last; d++) {
			max = Math.max(max, bytes(domain, ym.atDay(d)));
		}
		BufferedImage image = new BufferedImage(8 + 10 * (last - first + 1), 108, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new Color(0x33, 0x66, 0xCC));
		for (int d = first; d <= last; d++) {
			int h = (int) (100 * bytes(domain, ym.atDay(d)) / max);
			g.fillRect(4 + 10 * (d - first), 104 - h, 8, h);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Each directive asked for that the php.ini in the home folder names (none without the file). */
	private List<Map<String, Object>> phpOptions(String[] directives) throws IOException {
		File ini = new File(server.home, "php.ini");
		List<String> lines = ini.isFile() ? Files.readAllLines(ini.toPath()) : List.of();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String directive : directives) {
			Map<String, Object> row = null;
			String section = "PHP", subsection = section;
			for (String line : lines) {
				String t = line.trim();
				if (t.matches("\\[.+\\]")) {
					section = subsection = t.substring(1, t.length() - 1);
				} else if (t.matches(";+\\s*[^;=]*[^;=\\s][^;=]*\\s*;+")) {
					// A banner line such as "; Resource Limits ;" names the subsection below it.
					subsection = t.replaceAll("^;+\\s*|\\s*;+$", "");
				} else if (t.replaceFirst("^;\\s*", "").matches(Pattern.quote(directive) + "\\s*=.*")) {
					boolean commented = t.startsWith(";");
					// A set line wins over commented ones; of two set lines, the later one.
					if (!commented || row == null || row.get("commented").equals(1)) {
						String value = t.substring(t.indexOf('=') + 1).trim().replaceAll("^\"(.*)\"$", "$1");
						row = PanelServer.row("section", section, "subsection", subsection, "directive", directive,
								"dirvalue", value, "commented", commented ? 1 : 0);
					}
				}
			}
			if (row != null) {
				rows.add(row);
			}
		}
		return rows;
	}
}
