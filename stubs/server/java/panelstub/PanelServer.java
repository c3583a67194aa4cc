/*
 * Stand-in for the hosting panel server, which can't be had here. It is not a rebuild of it: a
 * small HTTPS server on 127.0.0.1 for one account, answering the JSON API calls the app makes
 * (GET /json-api/cpanel?cpanel_jsonapi_module=M&cpanel_jsonapi_func=F&cpanel_jsonapi_apiversion=N
 * with Basic authentication), each answer computed from the account's state in memory and the
 * files of its home folder. The modules beside this file add their calls to it.
 */
package panelstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PanelServer {

	/**
	 * A fixed string that StatsBar::stat reports as the panel version, where the panel reports the
	 * version it runs.
	 */
	public static final String VERSION = "11.30.0 (stand-in)";
	/** The keystore with the self-signed certificate for localhost and 127.0.0.1. */
	public static final String KEYSTORE = "stubs/server/panel.p12";
	public static final char[] KEYSTORE_PASSWORD = "panelstub".toCharArray();

	/** One panel call: the query's arguments in, the data to answer out. */
	public interface Call {
		Object answer(Map<String, String> args) throws Exception;
	}

	public final String user;
	public volatile String password;
	public final String domain;
	public final File home;
	/** The account's limits. */
	public long diskLimit = 1024L * 1024 * 1024;
	public long bandwidthLimit = 10L * 1024 * 1024 * 1024;

	/** Bytes served, in all and per day. */
	public final AtomicLong bytesServed = new AtomicLong();
	public final Map<LocalDate, Long> bytesPerDay = new ConcurrentHashMap<LocalDate, Long>();

	/** Domains that Email::listmaildomains lists after the main domain. */
	public final List<Supplier<List<String>>> extraMailDomains = new ArrayList<Supplier<List<String>>>();

	/** The services the stand-in runs, by name, and whether each is up (Serverinfo::servicestatus). */
	public final Map<String, BooleanSupplier> services = new LinkedHashMap<String, BooleanSupplier>();

	public final EmailModule email;
	public final DomainModule domains;
	public final FtpMysqlModule ftpMysql;
	public final AccountModule account;
	public final FilemanModule fileman;

	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
	private final Map<String, Supplier<Map<String, Object>>> stats = new LinkedHashMap<String, Supplier<Map<String, Object>>>();
	private final Gson gson = new Gson();
	private final HttpsServer server;

	public PanelServer(int port, String user, String password, String domain, File home) throws Exception {
		this.user = user;
		this.password = password;
		this.domain = domain;
		this.home = home;
		home.mkdirs();

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.createContext("/json-api/cpanel", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveApi(exchange);
			}
		});

		api2("Email", "listmaildomains", new Call() {
			@Override
			public Object answer(Map<String, String> args) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (String d : mailDomains()) {
					rows.add(row("domain", d));
				}
				return rows;
			}
		});
		api2("StatsBar", "stat", new Call() {
			@Override
			public Object answer(Map<String, String> args) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (String id : args.getOrDefault("display", "").split("\\|")) {
					Supplier<Map<String, Object>> stat = stats.get(id);
					if (stat != null) {
						Map<String, Object> r = stat.get();
						r.put("id", id);
						rows.add(r);
					}
				}
				return rows;
			}
		});
		// https is always reported up, without any check, where the panel checks the service.
		services.put("https", () -> true);
		stat("cpanelversion", () -> row("item", "Panel version", "value", VERSION));
		stat("diskusage", () -> usage("Disk space usage", diskUsage(), diskLimit));
		stat("bandwidthusage", () -> usage("Monthly bandwidth transfer", bytesServed.get(), bandwidthLimit));

		route("/download", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = file(query(exchange).getOrDefault("file", ""));
				if (file == null || !file.isFile()) {
					send(exchange, 404, new byte[0], "text/plain");
				} else {
					send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
				}
			}
		});

		email = new EmailModule(this);
		domains = new DomainModule(this);
		ftpMysql = new FtpMysqlModule(this);
		account = new AccountModule(this);
		fileman = new FilemanModule(this);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 5) {
			System.err.println("usage: PanelServer PORT USER PASSWORD DOMAIN HOME");
			System.exit(2);
		}
		PanelServer s = new PanelServer(Integer.parseInt(args[0]), args[1], args[2], args[3], new File(args[4]));
		s.start();
		System.out.println("Panel stand-in on https://127.0.0.1:" + s.port() + " for " + s.user + " (" + s.domain + ")");
	}

	public void start() {
		server.start();
		fileman.start();
	}

	public void stop() {
		server.stop(0);
		fileman.stop();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The address the stand-in is bound to. */
	public String address() {
		return server.getAddress().getAddress().getHostAddress();
	}

	/** Adds an API 2 call: its answer is the list for cpanelresult.data. */
	public void api2(String module, String function, Call call) {
		calls.put(module + "::" + function + "::2", call);
	}

	/** Adds an API 1 call: its answer is the string for data.result. */
	public void api1(String module, String function, Call call) {
		calls.put(module + "::" + function + "::1", call);
	}

	/** Adds an id that StatsBar::stat answers; the row's id is filled in. */
	public void stat(String id, Supplier<Map<String, Object>> row) {
		stats.put(id, row);
	}

	/** Serves other paths, such as downloads, under the same authentication. */
	public void route(String path, final HttpHandler handler) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (authorized(exchange)) {
					handler.handle(exchange);
				} else {
					send(exchange, 401, new byte[0], "text/plain");
				}
			}
		});
	}

	public List<String> mailDomains() {
		List<String> domains = new ArrayList<String>();
		domains.add(domain);
		for (Supplier<List<String>> extra : extraMailDomains) {
			domains.addAll(extra.get());
		}
		return domains;
	}

	/**
	 * The file a path names: the home folder's absolute path or "/" stand for the home folder.
	 * Null for a path that leads out of it.
	 */
	public File file(String path) {
		String homePath = home.getAbsolutePath();
		String relative = path.startsWith(homePath) ? path.substring(homePath.length()) : path;
		Path resolved = home.toPath().resolve(relative.replaceFirst("^/+", "")).normalize();
		return resolved.startsWith(home.toPath().normalize()) ? resolved.toFile() : null;
	}

	/** The size of the home folder in bytes. */
	public long diskUsage() {
		try (Stream<Path> files = Files.walk(home.toPath())) {
			return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
		} catch (IOException e) {
			return 0;
		}
	}

	/** A row of alternating keys and values, in order. */
	public static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	/** The answer of a panel action: result 1, or 0 with the reason. */
	public static List<Map<String, Object>> result(String failureReason) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(failureReason == null ? row("result", 1, "reason", "OK") : row("result", 0, "reason", failureReason));
		return rows;
	}

	public static Map<String, Object> usage(String item, long bytes, long max) {
		return row("item", item, "count", String.format("%.2f", bytes / 1048576.0), "units", "MB",
				"max", String.format("%.2f MB", max / 1048576.0), "percent", (int) (bytes * 100 / max));
	}

	/** Sends bytes and counts them as served. */
	public void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		}
		exchange.close();
		bytesServed.addAndGet(body.length);
		bytesPerDay.merge(LocalDate.now(), (long) body.length, Long::sum);
	}

	public static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> args = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				args.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return args;
	}

	private boolean authorized(HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		return expected.equals(auth);
	}

	private void serveApi(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			send(exchange, 401, "Access denied".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		Map<String, String> args = query(exchange);
		String module = args.get("cpanel_jsonapi_module");
		String function = args.get("cpanel_jsonapi_func");
		String api = args.getOrDefault("cpanel_jsonapi_apiversion", "2");
		Call call = calls.get(module + "::" + function + "::" + api);
		if (call == null) {
			send(exchange, 404, ("No such call " + module + "::" + function).getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		Object answer;
		try {
			answer = call.answer(args);
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		Map<String, Object> body = row("module", module, "func", function, "apiversion", Integer.parseInt(api));
		if ("1".equals(api)) {
			body.put("data", row("result", answer));
		} else {
			body.put("data", answer);
			body = row("cpanelresult", body);
		}
		send(exchange, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
