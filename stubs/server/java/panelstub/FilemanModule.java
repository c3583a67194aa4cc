/*
 * Part of the panel stand-in (see PanelServer): the calls of one group of the app's screens.
 * The file manager (Fileman::listfiles, viewfile, mkdir, fileop), directory protection
 * (Htaccess::*, kept in the directory's .htaccess and a password file under .htpasswds) and an FTP
 * server for the account (Apache FtpServer on 127.0.0.1 port 21), all on the real files of the
 * home folder. Paths are given and answered as seen from the home folder: "/" is the home folder.
 */
package panelstub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FilemanModule {

	public static final int FTP_PORT = 21;
	/** Where Fileman::fileop trash puts things. */
	public static final String TRASH = ".trash";

	private final PanelServer server;
	private FtpServer ftp;
	private volatile boolean running;

	public FilemanModule(PanelServer server) {
		this.server = server;
		server.services.put("ftpd", () -> running);

		server.api2("Fileman", "listfiles", args -> {
			boolean dotFiles = "1".equals(args.get("showdotfiles"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			File[] entries = server.file(args.getOrDefault("dir", "/")).listFiles();
			Arrays.sort(entries);
			for (File f : entries) {
				if (dotFiles || !f.getName().startsWith(".")) {
					// humansize is always whole kilobytes, rounded up (1 byte gives "1 KB", 2048
					// gives "2 KB"), and a folder shows its own entry size; the panel picks the
					// unit to suit the size.
					rows.add(PanelServer.row("file", f.getName(), "fullpath", path(f),
							"type", f.isDirectory() ? "dir" : "file", "humansize", (f.length() + 1023) / 1024 + " KB",
							"mode", String.format("%04o", mode(f)), "nicemode", PosixFilePermissions.toString(permissions(f)),
							"mtime", Long.toString(f.lastModified() / 1000), "mimetype", mime(f)));
				}
			}
			return rows;
		});
		server.api2("Fileman", "viewfile", args -> {
			File f = server.file(args.get("dir") + "/" + args.get("file"));
			String mime = mime(f);
			String contents = mime.startsWith("image/")
					? "<img alt=\"" + f.getName() + "\" src=\"/download?file=" + URLEncoder.encode(path(f), StandardCharsets.UTF_8) + "\" />"
					: new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			return Arrays.asList(PanelServer.row("mimetype", mime, "contents", contents));
		});
		server.api2("Fileman", "mkdir", args -> {
			File dir = new File(server.file(args.get("path")), args.get("name"));
			if (!dir.mkdir()) {
				throw new IOException("Cannot create " + path(dir));
			}
			return Arrays.asList(PanelServer.row("path", args.get("path"), "name", args.get("name")));
		});
		server.api2("Fileman", "fileop", args -> {
			String[] dests = args.getOrDefault("destfiles", "").split(",");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String[] sources = args.getOrDefault("sourcefiles", "").split(",");
			for (int i = 0; i < sources.length; i++) {
				String dest = dests[Math.min(i, dests.length - 1)];
				String failure = null;
				try {
					fileop(args.get("op"), server.file(sources[i]), dest, args.getOrDefault("metadata", ""));
				} catch (Exception e) {
					failure = String.valueOf(e);
				}
				rows.add(PanelServer.row("output", failure == null ? "" : failure, "result", failure == null ? 1 : 0));
			}
			return rows;
		});

		server.api1("Htaccess", "set_protect", args -> {
			File dir = server.file(args.get("arg-0"));
			List<String> lines = htaccess(dir);
			lines.removeIf(l -> l.startsWith("Auth") || l.equals("require valid-user"));
			if ("1".equals(args.get("arg-1"))) {
				lines.addAll(Arrays.asList("AuthType Basic", "AuthName \"" + args.get("arg-2") + "\"",
						"AuthUserFile \"" + passwd(dir).getAbsolutePath() + "\"", "require valid-user"));
			}
			Files.write(new File(dir, ".htaccess").toPath(), lines);
			return "";
		});
		server.api1("Htaccess", "checkprotected", args -> htaccess(server.file(args.get("arg-0"))).contains("require valid-user") ? "checked=\"checked\"" : "");
		server.api1("Htaccess", "resname", args -> {
			for (String l : htaccess(server.file(args.get("arg-0")))) {
				if (l.startsWith("AuthName ")) {
					return l.substring(9).replace("\"", "");
				}
			}
			return "";
		});
		server.api1("Htaccess", "set_pass", args -> {
			File passwd = passwd(server.file(args.get("arg-0")));
			List<String> lines = users(passwd, args.get("arg-1"));
			byte[] sha = MessageDigest.getInstance("SHA-1").digest(args.get("arg-2").getBytes(StandardCharsets.UTF_8));
			lines.add(args.get("arg-1") + ":{SHA}" + Base64.getEncoder().encodeToString(sha));
			passwd.getParentFile().mkdirs();
			Files.write(passwd.toPath(), lines);
			return "";
		});
		server.api1("Htaccess", "del_user", args -> {
			File passwd = passwd(server.file(args.get("arg-0")));
			Files.write(passwd.toPath(), users(passwd, args.get("arg-1")));
			return "";
		});
		server.api1("Htaccess", "showusers", args -> {
			StringBuilder out = new StringBuilder();
			for (String l : users(passwd(server.file(args.get("arg-0"))), null)) {
				out.append("<option>").append(l.substring(0, l.indexOf(':'))).append("</option>\n");
			}
			return out.toString();
		});
	}

	/** Starts the FTP server for the account, rooted at the home folder. */
	public void start() {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(FTP_PORT);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		data.setPassiveExternalAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new AccountUser());
		ftp = factory.createServer();
		try {
			ftp.start();
		} catch (FtpException e) {
			throw new IllegalStateException(e);
		}
		running = true;
	}

	public void stop() {
		running = false;
		if (ftp != null) {
			ftp.stop();
		}
	}

	/** The path of a file as the app sees it: from the home folder, "/" for the home folder itself. */
	private String path(File f) {
		return "/" + server.home.toPath().normalize().relativize(f.toPath().normalize()).toString().replace(File.separatorChar, '/');
	}

	private void fileop(String op, File src, String dest, String metadata) throws Exception {
		if (!src.exists()) {
			throw new IOException("No such file " + path(src));
		}
		switch (op) {
		case "copy":
			copy(src.toPath(), new File(server.file(dest), src.getName()).toPath());
			break;
		case "move":
			Files.move(src.toPath(), new File(server.file(dest), src.getName()).toPath());
			break;
		case "rename":
			Files.move(src.toPath(), server.file(dest).toPath());
			break;
		case "chmod":
			int mode = Integer.parseInt(metadata, 8);
			Files.setPosixFilePermissions(src.toPath(), PosixFilePermissions.fromString(nicemode(mode)));
			break;
		case "extract":
			extract(src, server.file(dest));
			break;
		case "compress":
			// Only zip archives are made here; the panel's compress also accepts tar and its gzip
			// and bzip2 forms.
			if (!"zip".equals(metadata)) {
				throw new IOException("Only zip archives are made");
			}
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(server.file(dest)))) {
				compress(zip, src, src.getName());
			}
			break;
		case "trash":
			File trash = new File(server.home, TRASH);
			trash.mkdirs();
			Files.move(src.toPath(), new File(trash, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			break;
		default:
			throw new IOException("Unknown operation " + op);
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()));
			}
		}
	}

	private static void compress(ZipOutputStream zip, File f, String name) throws IOException {
		if (f.isDirectory()) {
			zip.putNextEntry(new ZipEntry(name + "/"));
			zip.closeEntry();
			for (File child : f.listFiles()) {
				compress(zip, child, name + "/" + child.getName());
			}
		} else {
			zip.putNextEntry(new ZipEntry(name));
			Files.copy(f.toPath(), zip);
			zip.closeEntry();
		}
	}

	private void extract(File archive, File dir) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				File out = server.file(path(dir) + "/" + e.getName());
				if (e.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (OutputStream os = new FileOutputStream(out)) {
						zip.transferTo(os);
					}
				}
			}
		}
	}

	private static Set<PosixFilePermission> permissions(File f) throws IOException {
		return Files.getPosixFilePermissions(f.toPath());
	}

	private static int mode(File f) throws IOException {
		int mode = 0;
		for (PosixFilePermission p : permissions(f)) {
			mode |= 0400 >> p.ordinal();
		}
		return mode;
	}

	private static String nicemode(int mode) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 9; i++) {
			s.append((mode & (0400 >> i)) != 0 ? "rwx".charAt(i % 3) : '-');
		}
		return s.toString();
	}

	private static String mime(File f) throws IOException {
		if (f.isDirectory()) {
			return "httpd/unix-directory";
		}
		String name = f.getName().toLowerCase();
		if (name.endsWith(".zip")) {
			return "application/zip";
		}
		String type = Files.probeContentType(f.toPath());
		if (type == null) {
			type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "text/plain";
		}
		return type;
	}

	private static List<String> htaccess(File dir) throws IOException {
		File f = new File(dir, ".htaccess");
		return f.isFile() ? new ArrayList<String>(Files.readAllLines(f.toPath())) : new ArrayList<String>();
	}

	/** The password file of a directory, as the panel keeps it: .htpasswds/PATH/passwd. */
	private File passwd(File dir) {
		return new File(new File(server.home, ".htpasswds" + path(dir)), "passwd");
	}

	/** The lines of a password file, without the one of the given user. */
	private static List<String> users(File passwd, String without) throws IOException {
		List<String> lines = new ArrayList<String>();
		if (passwd.isFile()) {
			for (String l : Files.readAllLines(passwd.toPath())) {
				if (l.contains(":") && !l.startsWith(without + ":")) {
					lines.add(l);
				}
			}
		}
		return lines;
	}

	/** The account's one FTP user; the password is compared with the account's at each login. */
	private class AccountUser implements UserManager {

		private BaseUser user() {
			BaseUser user = new BaseUser();
			user.setName(server.user);
			user.setHomeDirectory(server.home.getAbsolutePath());
			List<Authority> authorities = new ArrayList<Authority>();
			authorities.add(new WritePermission());
			authorities.add(new ConcurrentLoginPermission(0, 0));
			user.setAuthorities(authorities);
			return user;
		}

		@Override
		public User getUserByName(String name) {
			return server.user.equals(name) ? user() : null;
		}

		@Override
		public String[] getAllUserNames() {
			return new String[] { server.user };
		}

		/**
		 * delete and save do nothing, unlike the library's own user managers, which store the
		 * change; the one user is rebuilt from the server's name and home on each lookup.
		 */
		@Override
		public void delete(String name) {
		}

		@Override
		public void save(User user) {
		}

		@Override
		public boolean doesExist(String name) {
			return server.user.equals(name);
		}

		@Override
		public User authenticate(Authentication authentication) throws AuthenticationFailedException {
			if (authentication instanceof UsernamePasswordAuthentication) {
				UsernamePasswordAuthentication login = (UsernamePasswordAuthentication) authentication;
				if (server.user.equals(login.getUsername()) && server.password.equals(login.getPassword())) {
					return user();
				}
			}
			throw new AuthenticationFailedException("Authentication failed");
		}

		@Override
		public String getAdminName() {
			return server.user;
		}

		@Override
		public boolean isAdmin(String name) {
			return false;
		}
	}
}
