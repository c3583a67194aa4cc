/*
 * Turns each Command into an HTTP GET against the panel server's JSON API and returns the reply as
 * a CommandSuccessResult, or as a CommandFailureResult carrying a PanelException. execute picks
 * the module, function and API version for each command method and builds the URL with buildUrl or
 * buildWhmUrl. It sends the request through makeRequest/makeStreamRequest, then hands the body to
 * the parser that matches the reply shape: parseResult for API 2 lists, parseApi1Result for single
 * API 1 values, parseWhmResult for the /json-api/ endpoint, or ignoreResult when the body is not
 * read. File downloads are streamed over HTTP into the settings' download directory, while uploads
 * go over FTP with the same credentials. The only state kept between calls is the HTTP client,
 * created on first use and reused for every later request.
 */
package net.ixvelix.remote.api;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixvelix.remote.api.PanelException.ExceptionType;
import net.ixvelix.remote.api.command.AddondomainAddaddondomainCommand;
import net.ixvelix.remote.api.command.AddondomainDeladdondomainCommand;
import net.ixvelix.remote.api.command.BandwidthDisplaybwheaderCommand;
import net.ixvelix.remote.api.command.BandwidthDisplaydayCommand;
import net.ixvelix.remote.api.command.Command;
import net.ixvelix.remote.api.command.CommandFailureResult;
import net.ixvelix.remote.api.command.CommandResult;
import net.ixvelix.remote.api.command.CommandSuccessResult;
import net.ixvelix.remote.api.command.CronAddlineCommand;
import net.ixvelix.remote.api.command.CronRemovelineCommand;
import net.ixvelix.remote.api.command.CronSetemailCommand;
import net.ixvelix.remote.api.command.DownloadFileCommand;
import net.ixvelix.remote.api.command.EmailAddautoresponderCommand;
import net.ixvelix.remote.api.command.EmailAddforwardCommand;
import net.ixvelix.remote.api.command.EmailAddpopCommand;
import net.ixvelix.remote.api.command.EmailDelautoresponderCommand;
import net.ixvelix.remote.api.command.EmailDelforwardCommand;
import net.ixvelix.remote.api.command.EmailDelpopCommand;
import net.ixvelix.remote.api.command.EmailEditquotaCommand;
import net.ixvelix.remote.api.command.EmailPasswdpopCommand;
import net.ixvelix.remote.api.command.FilemanFileopCommand;
import net.ixvelix.remote.api.command.FilemanListfilesCommand;
import net.ixvelix.remote.api.command.FilemanMkdirCommand;
import net.ixvelix.remote.api.command.FilemanViewfileCommand;
import net.ixvelix.remote.api.command.FtpAddftpCommand;
import net.ixvelix.remote.api.command.FtpDelftpCommand;
import net.ixvelix.remote.api.command.FtpSetpasswordCommand;
import net.ixvelix.remote.api.command.FtpSetquotaCommand;
import net.ixvelix.remote.api.command.GetImageContentCommand;
import net.ixvelix.remote.api.command.HtaccessCheckprotectedCommand;
import net.ixvelix.remote.api.command.HtaccessDeluserCommand;
import net.ixvelix.remote.api.command.HtaccessResnameCommand;
import net.ixvelix.remote.api.command.HtaccessSetpassCommand;
import net.ixvelix.remote.api.command.HtaccessSetprotectCommand;
import net.ixvelix.remote.api.command.HtaccessShowusersCommand;
import net.ixvelix.remote.api.command.MimeAddredirectCommand;
import net.ixvelix.remote.api.command.MimeDelredirectCommand;
import net.ixvelix.remote.api.command.MysqlAdddbCommand;
import net.ixvelix.remote.api.command.MysqlAdduserCommand;
import net.ixvelix.remote.api.command.MysqlAdduserdbCommand;
import net.ixvelix.remote.api.command.MysqlDeldbCommand;
import net.ixvelix.remote.api.command.MysqlDeluserCommand;
import net.ixvelix.remote.api.command.MysqlDeluserdbCommand;
import net.ixvelix.remote.api.command.MysqlListusersCommand;
import net.ixvelix.remote.api.command.ParkParkCommand;
import net.ixvelix.remote.api.command.ParkUnparkCommand;
import net.ixvelix.remote.api.command.PasswdChangepasswordCommand;
import net.ixvelix.remote.api.command.PhpGetoptionsCommand;
import net.ixvelix.remote.api.command.StatsbarStatCommand;
import net.ixvelix.remote.api.command.SubdomainAddsubdomainCommand;
import net.ixvelix.remote.api.command.SubdomainDelsubdomainCommand;
import net.ixvelix.remote.api.command.UploadFileCommand;
import net.ixvelix.remote.api.model.AddondomainAddondomain;
import net.ixvelix.remote.api.model.BackupBackup;
import net.ixvelix.remote.api.model.CPanelApi1Response;
import net.ixvelix.remote.api.model.CPanelApi1Result;
import net.ixvelix.remote.api.model.CPanelResponse;
import net.ixvelix.remote.api.model.CPanelWhmResponse;
import net.ixvelix.remote.api.model.CronEmail;
import net.ixvelix.remote.api.model.CronJob;
import net.ixvelix.remote.api.model.CronStatusResult;
import net.ixvelix.remote.api.model.DnsZoneRecord;
import net.ixvelix.remote.api.model.EmailAutoresponder;
import net.ixvelix.remote.api.model.EmailDelpopResult;
import net.ixvelix.remote.api.model.EmailDomain;
import net.ixvelix.remote.api.model.EmailForward;
import net.ixvelix.remote.api.model.EmailPopbox;
import net.ixvelix.remote.api.model.FilemanFile;
import net.ixvelix.remote.api.model.FilemanFilecontent;
import net.ixvelix.remote.api.model.FilemanFileopResult;
import net.ixvelix.remote.api.model.FilemanMkdirResult;
import net.ixvelix.remote.api.model.FtpAccount;
import net.ixvelix.remote.api.model.GenericActionResult;
import net.ixvelix.remote.api.model.HtaccessUser;
import net.ixvelix.remote.api.model.MimeRedirect;
import net.ixvelix.remote.api.model.MysqlDatabase;
import net.ixvelix.remote.api.model.MysqlUser;
import net.ixvelix.remote.api.model.ParkParkeddomain;
import net.ixvelix.remote.api.model.PasswdChangePasswordResult;
import net.ixvelix.remote.api.model.PhpOption;
import net.ixvelix.remote.api.model.StatsbarStatistic;
import net.ixvelix.remote.api.model.SubdomainSubdomain;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import net.iharder.Base64;

public class JsonCPanel extends Panel {
	private static final String URL_API = "&cpanel_jsonapi_apiversion=";
	/**
	 * Only this piece starts with "?", so it must come directly after URL_BASE; the other query
	 * pieces start with "&" and follow it.
	 */
	private static final String URL_MODULE = "?cpanel_jsonapi_module=";
	private static final String URL_FUNCTION = "&cpanel_jsonapi_func=";
	private static final String URL_BASE = "/json-api/cpanel";
	/**
	 * Endpoint root for buildWhmUrl, which appends just the function name and no query string.
	 */
	private static final String URL_WHMBASE = "/json-api/";

	/**
	 * USER_AGENT and TIMEOUT are read only once, when ensureClient builds the client.
	 */
	private static final String USER_AGENT = "Control Panel for cPanel";
	private static final int TIMEOUT = 7000;
	/**
	 * Stays null until the first request; ensureClient then builds it and keeps it for the life of
	 * this object.
	 */
	private HttpClient httpclient = null;

	public JsonCPanel(PanelSettings settings) {
		super(settings);
	}

	@Override
	public CommandResult execute(Command command) {
		CommandResult result = null;
		try {
			Log.d("cPanel API", "Executing " + command.toString());

			switch (command.getMethod()) {
			case EmailListmaildomains:
				// Calls with no parameters still go through the varargs makeRequest, whose
				// parameters array is then empty and adds nothing to the URL.
				result = parseResult(command, makeRequest(buildUrl("Email", "listmaildomains", "2")), EmailDomain.gsonTypeDescriptor);
				break;
			case EmailListpops:
				result = parseResult(command, makeRequest(buildUrl("Email", "listpopswithdisk", "2")), EmailPopbox.gsonTypeDescriptor);
				break;
			case EmailAddpop:
				EmailAddpopCommand addpopCommand = (EmailAddpopCommand) command;
				// Parameters are appended in the order given, after the module, function and
				// version query parts; the quota int is sent as its decimal string.
				result = parseResult(command, makeRequest(buildUrl("Email", "addpop", "2"),
						new BasicNameValuePair("domain", addpopCommand.getDomain()),
						new BasicNameValuePair("email", addpopCommand.getEmail()),
						new BasicNameValuePair("password", addpopCommand.getPassword()),
						new BasicNameValuePair("quota", Integer.toString(addpopCommand.getQuota()))),
						GenericActionResult.gsonTypeDescriptor);
				break;
			case EmailDelpop:
				EmailDelpopCommand delpopCommand = (EmailDelpopCommand) command;
				// The reply is read with the EmailDelpopResult descriptor rather than
				// GenericActionResult.
				result = parseResult(command, makeRequest(buildUrl("Email", "delpop", "2"),
                        new BasicNameValuePair("domain", delpopCommand.getDomain()),
						new BasicNameValuePair("email", delpopCommand.getEmail())),
						EmailDelpopResult.gsonTypeDescriptor);
                break;
			case EmailPasswdpop:
				EmailPasswdpopCommand passwdpopCommand = (EmailPasswdpopCommand) command;
				result = parseResult(command, makeRequest(buildUrl("Email", "passwdpop", "2"),
						new BasicNameValuePair("domain", passwdpopCommand.getDomain()),
						new BasicNameValuePair("email", passwdpopCommand.getEmail()),
						new BasicNameValuePair("password", passwdpopCommand.getNewPassword())),
						GenericActionResult.gsonTypeDescriptor);
				break;
			case EmailEditquota:
				EmailEditquotaCommand editquotaCommand = (EmailEditquotaCommand) command;
				result = parseResult(command, makeRequest(buildUrl("Email", "editquota", "2"),
						new BasicNameValuePair("domain", editquotaCommand.getDomain()),
						new BasicNameValuePair("email", editquotaCommand.getEmail()),
						new BasicNameValuePair("quota", Integer.toString(editquotaCommand.getQuota()))),
						GenericActionResult.gsonTypeDescriptor);

				break;
			case EmailListautoresponders:
				result = parseResult(command, makeRequest(buildUrl("Email", "listautoresponders", "2")),
						EmailAutoresponder.gsonTypeDescriptor);
				break;
			case EmailAddautoresponder:
				EmailAddautoresponderCommand addautoresponderCommand = (EmailAddautoresponderCommand) command;
				// API 1 arguments are positional, so the order of arg-0 to arg-6 here is what the
				// server sees, whatever the names. ignoreResult reports success for any 200 reply
				// without looking at the body.
				result = ignoreResult(command, makeRequest(buildUrl("Email", "addautoresponder", "1"),
						new BasicNameValuePair("arg-0", addautoresponderCommand.getEmail()),
						new BasicNameValuePair("arg-1", addautoresponderCommand.getFrom()),
						new BasicNameValuePair("arg-2", addautoresponderCommand.getSubject()),
						new BasicNameValuePair("arg-3", addautoresponderCommand.getBody()),
						new BasicNameValuePair("arg-4", addautoresponderCommand.getDomain()),
						new BasicNameValuePair("arg-5", addautoresponderCommand.isHtml() ? "1" : "0"),
						new BasicNameValuePair("arg-6", addautoresponderCommand.getCharset())));
				break;
			case EmailDelautoresponder:
				EmailDelautoresponderCommand delautoresponderCommand = (EmailDelautoresponderCommand) command;
				result = ignoreResult(command, makeRequest(buildUrl("Email", "delautoresponder", "1"),
						new BasicNameValuePair("arg-0", delautoresponderCommand.getEmail())));
				break;
			case EmailListforwards:
				result = parseResult(command, makeRequest(buildUrl("Email", "listforwards", "2")),
						EmailForward.gsonTypeDescriptor);
				break;
			case EmailAddforward:
				EmailAddforwardCommand addforwardCommand = (EmailAddforwardCommand) command;
				result = parseResult(command, makeRequest(buildUrl("Email", "addforward", "2"),
						new BasicNameValuePair("domain", addforwardCommand.getDomain()),
						new BasicNameValuePair("email", addforwardCommand.getEmail()),
						new BasicNameValuePair("fwdopt", addforwardCommand.getTypeCode()),
						new BasicNameValuePair("fwdemail", addforwardCommand.getForwardEmail()),
						new BasicNameValuePair("fwdsystem", addforwardCommand.getForwardSystem()),
						new BasicNameValuePair("failmsgs", addforwardCommand.getFailMessage()),
						new BasicNameValuePair("pipefwd", addforwardCommand.getPipe())
						), GenericActionResult.gsonTypeDescriptor);
				break;
			case EmailDelforward:
				EmailDelforwardCommand delforwardCommand = (EmailDelforwardCommand) command;
				// Only the forwarder key from the command is sent; the reply body is not checked.
				result = ignoreResult(command, makeRequest(buildUrl("Email", "delforward", "1"),
						new BasicNameValuePair("arg-0", delforwardCommand.getForwarderKey())));
				break;
			case GetFileDrawable:
				GetImageContentCommand getImageContentCommand = (GetImageContentCommand) command;
				// The command carries a full URL, used as given with no query parameters, but it
				// still gets the Basic auth header from makeStreamRequest.
				InputStream imageStream = makeStreamRequest(getImageContentCommand.getUrl());
				Drawable drawable = Drawable.createFromStream(imageStream, "src");
				// makeStreamRequest hands the open response stream to the caller, so it is closed
				// here once decoding is done.
				imageStream.close();
				// The result list always holds exactly one element, the decoded drawable.
				result = new CommandSuccessResult<Drawable>(command, Arrays.asList(drawable));
				break;
            case FilemanListfiles:
                FilemanListfilesCommand listfilesCommand = (FilemanListfilesCommand) command;
                result = parseResult(command, makeRequest(buildUrl("Fileman", "listfiles", "2"),
                        new BasicNameValuePair("dir", listfilesCommand.getDirectory()),
                        new BasicNameValuePair("needmime", listfilesCommand.needMime() ? "1" : "0"),
                        new BasicNameValuePair("showdotfiles", listfilesCommand.shouldShowDotFiles() ? "1" : "0")),
                        FilemanFile.gsonTypeDescriptor);
                break;
            case FilemanFileop:
                FilemanFileopCommand fileopCommand = (FilemanFileopCommand) command;
                // The enum constant is sent lowercased, and both file lists are comma-joined. A
                // null metadata value is replaced by "" because URLEncoder.encode in
                // makeStreamRequest cannot take null.
                result = parseResult(command, makeRequest(buildUrl("Fileman", "fileop", "2"),
                        new BasicNameValuePair("op", convertFileOperation(fileopCommand.getOperation())),
                        new BasicNameValuePair("sourcefiles", convertFileList(fileopCommand.getSourceFiles())),
                        new BasicNameValuePair("destfiles", convertFileList(fileopCommand.getDestFiles())),
                        new BasicNameValuePair("metadata", fileopCommand.getMetadata() == null ? "" : fileopCommand.getMetadata())),
                        FilemanFileopResult.gsonTypeDescriptor);
                break;
            case FilemanViewfile:
                FilemanViewfileCommand viewfileCommand = (FilemanViewfileCommand) command;
                result = parseResult(command, makeRequest(buildUrl("Fileman", "viewfile", "2"),
                        new BasicNameValuePair("dir", viewfileCommand.getDirectory()),
                        new BasicNameValuePair("file", viewfileCommand.getFile())), FilemanFilecontent.gsonTypeDescriptor);
                break;
            case FilemanMkdir:
                FilemanMkdirCommand mkdirCommand = (FilemanMkdirCommand) command;
                result = parseResult(command, makeRequest(buildUrl("Fileman", "mkdir", "2"),
                        new BasicNameValuePair("path", mkdirCommand.getPath()),
                        new BasicNameValuePair("name", mkdirCommand.getName())), FilemanMkdirResult.gsonTypeDescriptor);
                break;
            case FilemanFullbackup:
                // The API 1 reply is a single string value, which parseApi1Result wraps into a
                // one-element list.
                result = parseApi1Result(command, makeRequest(buildUrl("Fileman", "fullbackup", "1")), CPanelApi1Result.stringResultGsonTypeDescriptor);
                break;
            case SubdomainListsubdomains:
                result = parseResult(command, makeRequest(buildUrl("SubDomain", "listsubdomains", "2")), SubdomainSubdomain.gsonTypeDescriptor);
                break;
            case SubdomainAddsubdomain:
                SubdomainAddsubdomainCommand addsubdomainCommand = (SubdomainAddsubdomainCommand) command;
                // Both the new subdomain label and the root domain it goes under are sent; the
                // server decides validity and the reply is parsed like other generic actions.
                result = parseResult(command, makeRequest(buildUrl("SubDomain", "addsubdomain", "2"),
                        new BasicNameValuePair("domain", addsubdomainCommand.getDomain()),
                        new BasicNameValuePair("rootdomain", addsubdomainCommand.getRootDomain())), GenericActionResult.gsonTypeDescriptor);
                break;
            case SubdomainDelsubdomain:
                SubdomainDelsubdomainCommand delsubdomainCommand = (SubdomainDelsubdomainCommand) command;
                result = parseResult(command, makeRequest(buildUrl("SubDomain", "delsubdomain", "2"),
                        new BasicNameValuePair("domain", delsubdomainCommand.getDomain())), GenericActionResult.gsonTypeDescriptor);
                break;
            case AddondomainListaddondomains:
                result = parseResult(command, makeRequest(buildUrl("AddonDomain", "listaddondomains", "2")), AddondomainAddondomain.gsonTypeDescriptor);
                break;
            case AddondomainAddaddondomain:
                AddondomainAddaddondomainCommand addaddondomainCommand = (AddondomainAddaddondomainCommand) command;
                result = parseResult(command, makeRequest(buildUrl("AddonDomain", "addaddondomain", "2"),
                        new BasicNameValuePair("dir", addaddondomainCommand.getDir()),
                        new BasicNameValuePair("newdomain", addaddondomainCommand.getNewdomain()),
                        new BasicNameValuePair("subdomain", addaddondomainCommand.getSubdomain())), GenericActionResult.gsonTypeDescriptor);
                break;
            case AddondomainDeladdondomain:
                AddondomainDeladdondomainCommand deladdondomainCommand = (AddondomainDeladdondomainCommand) command;
                result = parseResult(command, makeRequest(buildUrl("AddonDomain", "deladdondomain", "2"),
                        new BasicNameValuePair("domain", deladdondomainCommand.getDomain()),
                        new BasicNameValuePair("subdomain", deladdondomainCommand.getSubdomain())), GenericActionResult.gsonTypeDescriptor);
                break;
			case ParkListparkeddomains:
				result = parseResult(command, makeRequest(buildUrl("Park", "listparkeddomains", "2")), ParkParkeddomain.gsonTypeDescriptor);
				break;
			case ParkPark:
				ParkParkCommand parkCommand = (ParkParkCommand) command;
				result = parseResult(command, makeRequest(buildUrl("Park", "park", "2"),
						new BasicNameValuePair("domain", parkCommand.getDomain()),
						new BasicNameValuePair("topdomain", parkCommand.getTopDomain())), GenericActionResult.gsonTypeDescriptor);
				break;
			case ParkUnpark:
				ParkUnparkCommand unparkCommand = (ParkUnparkCommand) command;
				result = parseResult(command, makeRequest(buildUrl("Park", "unpark", "2"),
						new BasicNameValuePair("domain", unparkCommand.getDomain())), GenericActionResult.gsonTypeDescriptor);
				break;
			case BackupListbackups:
                // Uses the Backups module with the listfullbackups function, parsed into
                // BackupBackup records.
                result = parseResult(command, makeRequest(buildUrl("Backups", "listfullbackups", "2")), BackupBackup.gsonTypeDescriptor);
                break;
			case BandwidthDisplaybwheader:
				BandwidthDisplaybwheaderCommand displaybwheaderCommand = (BandwidthDisplaybwheaderCommand) command;
				// The domain is sent twice, as arg-0 and arg-1. The month goes as the command's
				// string and the year as its decimal string.
				result = parseApi1Result(command, makeRequest(buildUrl("Bandwidth", "displaybwheader", "1"),
						new BasicNameValuePair("arg-0", displaybwheaderCommand.getDomain()),
						new BasicNameValuePair("arg-1", displaybwheaderCommand.getDomain()),
						new BasicNameValuePair("arg-2", displaybwheaderCommand.getMonth()),
						new BasicNameValuePair("arg-3", Integer.toString(displaybwheaderCommand.getYear())),
						new BasicNameValuePair("arg-4", displaybwheaderCommand.getSubdomain())), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case BandwidthDisplayday:
				BandwidthDisplaydayCommand displaydayCommand = (BandwidthDisplaydayCommand) command;
				// arg-1 and arg-5 are fixed values. Only domain, month, year and day come from the
				// command, each number as its decimal string.
				result = parseApi1Result(command, makeRequest(buildUrl("Bandwidth", "displayday", "1"),
						new BasicNameValuePair("arg-0", displaydayCommand.getDomain()),
						new BasicNameValuePair("arg-1", ""),
						new BasicNameValuePair("arg-2", Integer.toString(displaydayCommand.getMonth())),
						new BasicNameValuePair("arg-3", Integer.toString(displaydayCommand.getYear())),
						new BasicNameValuePair("arg-4", Integer.toString(displaydayCommand.getDay())),
						new BasicNameValuePair("arg-5", "0")
						), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case DownloadFile:
				DownloadFileCommand downloadFileCommand = (DownloadFileCommand) command;
				// substring(1) drops the first character, which the code takes to be the leading
				// slash of a server path. For "/public_html/a.txt" and download directory D, the
				// local file is D/public_html/a.txt. An empty path makes substring throw, which
				// ends as a ConnectionFailure.
				File file = new File(getSettings().getDownloadDirectory(), downloadFileCommand.getPath().substring(1));
				// Checked before any network request, so a path such as "/../x" that resolves
				// outside the download directory never reaches the server or the disk.
				if (!isInsideDirectory(new File(getSettings().getDownloadDirectory(), ""), file)) {
					throw new PanelException(ExceptionType.NoValidResponse, "File path points outside the download directory.");
				}

				// The full server path, leading slash included, is sent as the file parameter.
				// URLEncoder encodes spaces as "+", so they are swapped for "%20": "/my file.txt"
				// becomes "%2Fmy%20file.txt". The request is made before the local file is
				// touched, so an HTTP or auth failure leaves an existing local copy in place.
				InputStream is = makeStreamRequest(getSettings().buildBaseUrl() + "/download?file=" + URLEncoder.encode(downloadFileCommand.getPath(), "UTF-8").replace("+", "%20"));

				OutputStream os = null;
				try {
					// Any earlier copy is removed and the file recreated, so the local file holds
					// only the new bytes. Missing parent folders are created first so
					// createNewFile does not fail.
					if (file.exists()) {
						file.delete();
					}

					file.getParentFile().mkdirs();
					file.createNewFile();

					os = new FileOutputStream(file);
					// Copies in 1 KB chunks until read returns -1 at end of stream. The finally
					// block closes the network stream even when a write fails, and closes the file
					// only if it was opened.
					byte[] buffer = new byte[1024];
					int bytesRead;
					while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
						os.write(buffer, 0, bytesRead);
					}
				} finally {
					is.close();
					if (os != null) os.close();
				}

				// The result holds the local File object, not its contents.
				result = new CommandSuccessResult<File>(command, Arrays.asList(file));
				break;
			case UploadFile:
				UploadFileCommand uploadFileCommand = (UploadFileCommand) command;
				// Success with TRUE is only reached when ftpUpload returns normally; each FTP
				// failure arrives as a PanelException and is mapped by the first catch below.
				ftpUpload(uploadFileCommand.getLocalFile(), uploadFileCommand.getTargetDirectory());
				result = new CommandSuccessResult<Boolean>(command, Arrays.asList(Boolean.TRUE));
				break;
			case StatsbarStat:
				StatsbarStatCommand statCommand = (StatsbarStatCommand) command;
				result = parseResult(command, makeRequest(buildUrl("StatsBar", "stat", "2"),
						new BasicNameValuePair("display", statCommand.getStatsToInclude())), StatsbarStatistic.gsonTypeDescriptor);
				break;
			case CronGetemail:
				result = parseResult(command, makeRequest(buildUrl("Cron", "get_email", "2")), CronEmail.gsonTypeDescriptor);
				break;
			case CronSetemail:
				CronSetemailCommand setemailCommand = (CronSetemailCommand) command;
				result = parseResult(command, makeRequest(buildUrl("Cron", "set_email", "2"),
						new BasicNameValuePair("email", setemailCommand.getEmail())),
						CronStatusResult.gsonTypeDescriptor);
				break;
			case CronListcron:
				result = parseResult(command, makeRequest(buildUrl("Cron", "listcron", "2")), CronJob.gsonTypeDescriptor);
				break;
			case CronAddline:
				CronAddlineCommand addlineCommand = (CronAddlineCommand) command;
				// Each schedule field is sent as the command's string without checks here, so "*"
				// or ranges reach the server unchanged.
				result = parseResult(command, makeRequest(buildUrl("Cron", "add_line", "2"),
						new BasicNameValuePair("command", addlineCommand.getCommand()),
						new BasicNameValuePair("day", addlineCommand.getDay()),
						new BasicNameValuePair("hour", addlineCommand.getHour()),
						new BasicNameValuePair("minute", addlineCommand.getMinute()),
						new BasicNameValuePair("month", addlineCommand.getMonth()),
						new BasicNameValuePair("weekday", addlineCommand.getWeekday())),
						CronStatusResult.gsonTypeDescriptor);
				break;
			case CronRemoveline:
				CronRemovelineCommand removelineCommand = (CronRemovelineCommand) command;
				// Lines are removed by number, so the number must come from a current listcron
				// reply.
				result = parseResult(command, makeRequest(buildUrl("Cron", "remove_line", "2"),
						new BasicNameValuePair("line", Integer.toString(removelineCommand.getLineNumber()))),
						CronStatusResult.gsonTypeDescriptor);
				break;
			case MysqlListdbs:
				result = parseResult(command, makeRequest(buildUrl("MysqlFE", "listdbs", "2")), MysqlDatabase.gsonTypeDescriptor);
				break;
			case MysqlListusers:
				result = parseResult(command, makeRequest(buildUrl("MysqlFE", "listusers", "2")), MysqlUser.gsonTypeDescriptor);
				break;
			case MysqlListusersindb:
				MysqlListusersCommand listusersCommand = (MysqlListusersCommand) command;
				// Only the database name is sent; the reply has the same MysqlUser shape as the
				// plain user listing.
				result = parseResult(command, makeRequest(buildUrl("MysqlFE", "listusersindb", "2"),
						new BasicNameValuePair("db", listusersCommand.getDatabase())), MysqlUser.gsonTypeDescriptor);
				break;
			case MysqlDeldb:
				MysqlDeldbCommand deldbCommand = (MysqlDeldbCommand) command;
				// Unlike the other Mysql API 1 calls, this one's reply is not parsed, so only HTTP
				// status and transport errors can fail it.
				result = ignoreResult(command, makeRequest(buildUrl("Mysql", "deldb", "1"),
						new BasicNameValuePair("arg-0", deldbCommand.getDatabase())));
				break;
			case MysqlDeluser:
				MysqlDeluserCommand deluserCommand = (MysqlDeluserCommand) command;
				result = parseApi1Result(command, makeRequest(buildUrl("Mysql", "deluser", "1"),
						new BasicNameValuePair("arg-0", deluserCommand.getUsername())), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case MysqlDeluserdb:
				MysqlDeluserdbCommand deluserdbCommand = (MysqlDeluserdbCommand) command;
				result = parseApi1Result(command, makeRequest(buildUrl("Mysql", "deluserdb", "1"),
						new BasicNameValuePair("arg-0", deluserdbCommand.getDatabase()),
						new BasicNameValuePair("arg-1", deluserdbCommand.getUsername())), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case MysqlAdddb:
				MysqlAdddbCommand adddbCommand = (MysqlAdddbCommand) command;
				result = parseApi1Result(command, makeRequest(buildUrl("Mysql", "adddb", "1"),
						new BasicNameValuePair("arg-0", adddbCommand.getDatabase())), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case MysqlAdduser:
				MysqlAdduserCommand adduserCommand = (MysqlAdduserCommand) command;
				result = parseApi1Result(command, makeRequest(buildUrl("Mysql", "adduser", "1"),
						new BasicNameValuePair("arg-0", adduserCommand.getUsername()),
						new BasicNameValuePair("arg-1", adduserCommand.getPassword())), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case MysqlAdduserdb:
				MysqlAdduserdbCommand adduserdbCommand = (MysqlAdduserdbCommand) command;
				// The rights array becomes one space-separated string; a null array sends an empty
				// string.
				result = parseApi1Result(command, makeRequest(buildUrl("Mysql", "adduserdb", "1"),
						new BasicNameValuePair("arg-0", adduserdbCommand.getDatabase()),
						new BasicNameValuePair("arg-1", adduserdbCommand.getUsername()),
						new BasicNameValuePair("arg-2", convertDatabaseRightsList(adduserdbCommand.getRights()))), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case HtaccessSetprotect:
				HtaccessSetprotectCommand setprotectCommand = (HtaccessSetprotectCommand) command;
				// The flag is "1" to protect and "0" to unprotect; the description is the third
				// positional argument.
				result = ignoreResult(command, makeRequest(buildUrl("Htaccess", "set_protect", "1"),
						new BasicNameValuePair("arg-0", setprotectCommand.getDirectory()),
						new BasicNameValuePair("arg-1", setprotectCommand.isProtected() ? "1" : "0"),
						new BasicNameValuePair("arg-2", setprotectCommand.getDescription())));
				break;
			case HtaccessSetpass:
				HtaccessSetpassCommand setpassCommand = (HtaccessSetpassCommand) command;
				result = ignoreResult(command, makeRequest(buildUrl("Htaccess", "set_pass", "1"),
						new BasicNameValuePair("arg-0", setpassCommand.getDirectory()),
						new BasicNameValuePair("arg-1", setpassCommand.getUsername()),
						new BasicNameValuePair("arg-2", setpassCommand.getPassword())));
				break;
			case HtaccessShowusers:
				HtaccessShowusersCommand showusersCommand = (HtaccessShowusersCommand) command;
                // Two steps: the API 1 reply gives one markup string, and parseHtaccessUsers then
                // turns it into a list of HtaccessUser names.
                result = parseHtaccessUsers(
                        parseApi1Result(command, makeRequest(buildUrl("Htaccess", "showusers", "1"),
                                new BasicNameValuePair("arg-0", showusersCommand.getDirectory())), CPanelApi1Result.stringResultGsonTypeDescriptor));
				break;
			case HtaccessResname:
				HtaccessResnameCommand resnameCommand = (HtaccessResnameCommand) command;
				result = parseApi1Result(command, makeRequest(buildUrl("Htaccess", "resname", "1"),
						new BasicNameValuePair("arg-0", resnameCommand.getDirectory())), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case HtaccessCheckprotected:
				HtaccessCheckprotectedCommand checkprotectedCommand = (HtaccessCheckprotectedCommand) command;
				// The API 1 string is reduced to one Boolean by parseHtaccessProtection.
				result = parseHtaccessProtection(
						parseApi1Result(command, makeRequest(buildUrl("Htaccess", "checkprotected", "1"),
                                new BasicNameValuePair("arg-0", checkprotectedCommand.getDirectory())), CPanelApi1Result.stringResultGsonTypeDescriptor));
				break;
			case HtaccessDeluser:
				HtaccessDeluserCommand htaccessDeluserCommand = (HtaccessDeluserCommand) command;
				result = ignoreResult(command, makeRequest(buildUrl("Htaccess", "del_user", "1"),
						new BasicNameValuePair("arg-0", htaccessDeluserCommand.getDirectory()),
						new BasicNameValuePair("arg-1", htaccessDeluserCommand.getUsername())));
				break;
			case FtpListftpwithdisk:
                result = parseResult(command, makeRequest(buildUrl("Ftp", "listftpwithdisk", "2")), FtpAccount.gsonTypeDescriptor);
                break;
			case FtpAddftp:
				FtpAddftpCommand addftpCommand = (FtpAddftpCommand) command;
				result = parseResult(command, makeRequest(buildUrl("Ftp", "addftp", "2"),
						new BasicNameValuePair("user", addftpCommand.getUser()),
						new BasicNameValuePair("pass", addftpCommand.getPass()),
						new BasicNameValuePair("quota", Integer.toString(addftpCommand.getQuota())),
						new BasicNameValuePair("homedir", addftpCommand.getHomedir())), GenericActionResult.gsonTypeDescriptor);
				break;
			case FtpDelftp:
				FtpDelftpCommand delftpCommand = (FtpDelftpCommand) command;
                result = parseResult(command, makeRequest(buildUrl("Ftp", "delftp", "2"),
                        new BasicNameValuePair("user", delftpCommand.getUser()),
                        new BasicNameValuePair("destroy", delftpCommand.shouldDestroy() ? "1" : "0")), GenericActionResult.gsonTypeDescriptor);
				break;
			case FtpSetquota:
				FtpSetquotaCommand setquotaCommand = (FtpSetquotaCommand) command;
                result = parseResult(command, makeRequest(buildUrl("Ftp", "setquota", "2"),
                        new BasicNameValuePair("user", setquotaCommand.getUser()),
                        new BasicNameValuePair("quota", Integer.toString(setquotaCommand.getQuota()))),
                        GenericActionResult.gsonTypeDescriptor);
				break;
			case FtpSetpassword:
				FtpSetpasswordCommand setpasswordCommand = (FtpSetpasswordCommand) command;
                // The method is named FtpSetpassword but the server function called is "passwd".
                result = parseResult(command, makeRequest(buildUrl("Ftp", "passwd", "2"),
                        new BasicNameValuePair("user", setpasswordCommand.getUser()),
                        new BasicNameValuePair("pass", setpasswordCommand.getPassword())),
                        GenericActionResult.gsonTypeDescriptor);
				break;
			case PasswdChangepassword:
				PasswdChangepasswordCommand changepasswordCommand = (PasswdChangepasswordCommand) command;
				// Both the new and the current password are sent as query parameters of the GET
				// URL.
				result = parseResult(command, makeRequest(buildUrl("Passwd", "change_password", "2"),
                        new BasicNameValuePair("newpass", changepasswordCommand.getNewpass()),
						new BasicNameValuePair("oldpass", changepasswordCommand.getOldpass())),
						PasswdChangePasswordResult.gsonTypeDescriptor);
				break;
			case MimeListredirects:
                result = parseResult(command, makeRequest(buildUrl("Mime", "listredirects", "2")),
                        MimeRedirect.gsonTypeDescriptor);
                break;
			case MimeAddredirect:
				MimeAddredirectCommand addredirectCommand = (MimeAddredirectCommand) command;
                // Six positional arguments; the wildcard flag goes as "1" or "0" and the rdwww int
                // as its decimal string.
                result = ignoreResult(command, makeRequest(buildUrl("Mime", "add_redirect", "1"),
                        new BasicNameValuePair("arg-0", addredirectCommand.getSrc()),
                        new BasicNameValuePair("arg-1", addredirectCommand.getType()),
                        new BasicNameValuePair("arg-2", addredirectCommand.getUrl()),
                        new BasicNameValuePair("arg-3", addredirectCommand.getDomain()),
                        new BasicNameValuePair("arg-4", addredirectCommand.isWildcard() ? "1" : "0"),
                        new BasicNameValuePair("arg-5", Integer.toString(addredirectCommand.getRdwww()))));
				break;
			case MimeDelredirect:
				MimeDelredirectCommand delredirectCommand = (MimeDelredirectCommand) command;
				result = parseApi1Result(command, makeRequest(buildUrl("Mime", "del_redirect", "1"),
						new BasicNameValuePair("arg-0", delredirectCommand.getSrc()),
						new BasicNameValuePair("arg-1", delredirectCommand.getDomain()),
						new BasicNameValuePair("arg-2", delredirectCommand.getRootdomain())), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			case PhpGetoptions:
				PhpGetoptionsCommand getoptionsCommand = (PhpGetoptionsCommand) command;
				result = parseResult(command, makeRequest(buildUrl("PHPINI", "getoptions", "2"),
                        new BasicNameValuePair("dirlist", getoptionsCommand.getOptionsToInclude())),
                        PhpOption.gsonTypeDescriptor);
				break;
            case DnsListzones:
                // The only call that uses the /json-api/ endpoint; the reply is read with
                // parseWhmResult instead of the cpanel parsers.
                result = parseWhmResult(command, makeRequest(buildWhmUrl("listzones")), DnsZoneRecord.gsonTypeDescriptor);
                break;
            case ServerinfoServicestatus:
                result = parseApi1Result(command, makeRequest(buildUrl("Serverinfo", "servicestatus", "1")), CPanelApi1Result.stringResultGsonTypeDescriptor);
				break;
			}
		} catch (PanelException pex) {
			// PanelExceptions raised in this class are passed on unchanged, keeping their own type
			// such as AuthenticationFailed.
			result = new CommandFailureResult(command, pex);
		} catch (UnknownHostException uhex) {
			// A host name that cannot be resolved is reported as NoValidCPanel.
			result = new CommandFailureResult(command, new PanelException(ExceptionType.NoValidCPanel, uhex.toString()));
		} catch (HttpHostConnectException hhcex) {
			// A refused or unreachable connection is also reported as NoValidCPanel.
			result = new CommandFailureResult(command, new PanelException(ExceptionType.NoValidCPanel, hhcex.toString()));
		} catch (Exception ex) {
			// Everything else, including JSON parse errors, missing fields in a reply and IO
			// errors while copying, is reported as ConnectionFailure with the exception text.
			result = new CommandFailureResult(command, new PanelException(ExceptionType.ConnectionFailure, ex.toString()));
		}
		return result;
	}

    /**
     * Joins the names with commas and no escaping. ["a.txt", "b.txt"] gives "a.txt,b.txt"; a null
     * or empty list gives "".
     */
    private String convertFileList(List<String> files) {
        String out = "";

        if (files == null) return out;

        for (int i = 0; i < files.size(); i++) {
            String file = files.get(i);
            out += (i > 0 ? "," : "") + file;
        }

        return out;
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test, and getCanonicalPath may
     * throw IOException. The separator is appended so a sibling like /data/dl2 does not pass as
     * inside /data/dl. The directory itself lacks that trailing separator, so a path resolving to
     * the directory, such as "/", returns false.
     */
    private boolean isInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private String convertFileOperation(FilemanFileopCommand.Operation operation) {
        // The enum constant's name is lowercased, so a constant named Copy or COPY is sent as
        // "copy".
        return operation.toString().toLowerCase();
    }

    /**
     * Joins with single spaces: {"SELECT", "INSERT"} becomes "SELECT INSERT"; null or an empty
     * array gives "".
     */
    private String convertDatabaseRightsList(String[] rights) {
		String out = "";

		if (rights == null) return out;

		for (int i = 0; i < rights.length; i++) {
			out += (i > 0 ? " " : "") + rights[i];
		}

		return out;
	}

	private String buildUrl(String module, String function, String api) {
		// For module "Email", function "addpop" and api "2" this yields base +
		// "/json-api/cpanel?cpanel_jsonapi_module=Email&cpanel_jsonapi_func=addpop&cpanel_jsonapi_apiversion=2".
		// makeStreamRequest then adds "&name=value" pairs after it.
		return getSettings().buildBaseUrl() + URL_BASE + URL_MODULE + module + URL_FUNCTION + function + URL_API + api;
	}

    private String buildWhmUrl(String function) {
        // For "listzones" this yields base + "/json-api/listzones".
        return getSettings().buildBaseUrl() + URL_WHMBASE + function;
    }

	/**
	 * Reads the whole body into one String, so every parser below works on the full text.
	 */
	private String makeRequest(String url, NameValuePair... parameters) throws ClientProtocolException, IOException, PanelException {
        return HttpHelper.convertStreamToString(makeStreamRequest(url, parameters));
    }

    /**
     * Each parameter is appended as "&name=value", which assumes the URL already has a query
     * string, as buildUrl provides. Only values are URL-encoded, and a null value makes
     * URLEncoder.encode throw. On a 200 reply the open content stream is returned and the caller
     * must close it.
     */
    private InputStream makeStreamRequest(String url, NameValuePair... parameters) throws ClientProtocolException, IOException, PanelException {
        ensureClient();

        if (parameters != null) {
            for (NameValuePair parameter : parameters) {
                url += "&" + parameter.getName() + "=" + URLEncoder.encode(parameter.getValue(), "UTF-8");
            }
        }

        HttpGet httpget = new HttpGet(url);
        // Basic auth is built from the current settings on every request, so credential changes
        // take effect without rebuilding the client. getBytes uses the platform default charset.
        httpget.addHeader("Authorization", "Basic "
                + Base64.encodeBytes((settings.getUsername() + ":" + settings.getPassword()).getBytes()));

        HttpResponse response = httpclient.execute(httpget);

        if (response.getEntity() != null) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                // The body is drained before throwing so the connection can be reused by the
                // shared client.
                EntityUtils.consume(response.getEntity());
                throw new PanelException(ExceptionType.AuthenticationFailed, "Auth failed? HTTP response was " + response.getStatusLine().getReasonPhrase());
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Only a 200 reply with an entity gets this far; redirects and other 2xx codes
                // fall through to the NoValidResponse error below.
                return response.getEntity().getContent();
            }
        }
        EntityUtils.consume(response.getEntity());
        throw new PanelException(ExceptionType.NoValidResponse, "No response entity or an unexpected response code received.");
    }

    /**
     * GSON deserializes the reply with the model's type descriptor, which fixes T, and the list
     * found under result.data becomes the success data. Any exception here, such as from malformed
     * JSON or a reply of another shape, reaches execute's generic catch and becomes
     * ConnectionFailure.
     */
    private <T> CommandSuccessResult<T> parseResult(Command command, String json, Type type) {
        CPanelResponse<T> response = GSON.fromJson(json, type);
        return new CommandSuccessResult<T>(command, response.getResult().getData());
    }

    /**
     * API 1 replies carry one value under data.result. It is wrapped in a one-element list, which
     * is why parseHtaccessUsers and parseHtaccessProtection can read get(0).
     */
    private <T> CommandSuccessResult<T> parseApi1Result(Command command, String json, Type type) {
        CPanelApi1Response<T> response = GSON.fromJson(json, type);
        List<T> data = new ArrayList<T>();
        data.add(response.getData().getResult());
        return new CommandSuccessResult<T>(command, data);
    }

    private <T> CommandSuccessResult<T> parseWhmResult(Command command, String json, Type type) {
        CPanelWhmResponse<T> response = GSON.fromJson(json, type);
        // The data list of the response is used directly as the success data.
        return new CommandSuccessResult<T>(command, response.getData());
    }

    /**
     * The body string is accepted but never read, and the result is built with a null list.
     * Callers of these commands learn only that the HTTP request returned 200.
     */
    private CommandSuccessResult<?> ignoreResult(Command command, String result) {
		return new CommandSuccessResult<Object>(command, null);
	}

    /**
     * The string is split on newlines, and in each line holding ">" the text between the first ">"
     * and the next "<" after it becomes a user name. For the line "<option
     * value=\"bob\">bob</option>" that is "bob". Lines without ">" are skipped. A line with ">"
     * but no later "<" makes substring throw, reported by execute as ConnectionFailure.
     */
    private CommandResult parseHtaccessUsers(CommandSuccessResult<String> commandSuccessResult) {
        String raw = commandSuccessResult.getResult().get(0);

        List<HtaccessUser> users = new ArrayList<HtaccessUser>();
        String[] items = raw.split("\\n");
        for (String item : items) {
            int tagEnd = item.indexOf(">");
            if (tagEnd >= 0) {
                String name = item.substring(tagEnd + 1, item.indexOf("<", tagEnd));
                users.add(new HtaccessUser(name));
            }
        }

        return new CommandSuccessResult<HtaccessUser>(commandSuccessResult.getCommand(), users);
	}

	private CommandResult parseHtaccessProtection(CommandSuccessResult<String> commandSuccessResult) {
        // True only when the whole string equals checked="checked" exactly; any other text,
        // including extra whitespace, gives false.
        Boolean isProtected = commandSuccessResult.getResult().get(0).equals("checked=\"checked\"");

        return new CommandSuccessResult<Boolean>(commandSuccessResult.getCommand(), Arrays.asList(isProtected));
	}

	/**
	 * Connects to the settings' address on the FTP client's default port and logs in with the
	 * panel credentials. It then walks into the target directory one segment at a time, relative
	 * to the login directory. The file is stored under its local name, and the transfer is
	 * confirmed with completePendingCommand. The finally block closes the streams again and
	 * disconnects, ignoring any error there, so the connection is released on every exit path.
	 */
	private void ftpUpload(File localFile, String targetDirectory) throws PanelException {
		FTPClient ftpClient = new FTPClient();
		FileInputStream fis = null;
		OutputStream os = null;

        try {
			ftpClient.connect(InetAddress.getByName(getSettings().getAddress()));
			int reply = ftpClient.getReplyCode();

			// A negative greeting reply means the server refused the session, so it is dropped
			// before any login is tried.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				throw new PanelException(ExceptionType.ConnectionFailure, "FTP server refused connection");
			}

			if (!ftpClient.login(getSettings().getUsername(), getSettings().getPassword())) {
				throw new PanelException(ExceptionType.AuthenticationFailed, "FTP server refused the login");
			}
			
			// Binary mode keeps the bytes unchanged instead of converting line endings, and
			// passive mode has the client open the data connection. Both are set after login and
			// before the transfer starts.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();

			// The leading character of the target is dropped and empty segments are skipped, so
			// "/public_html//img/" changes into public_html and then img. A missing segment stops
			// the upload before anything is sent.
			for (String directory : targetDirectory.substring(1).split("/")) {
				if (directory.length() > 0 && !ftpClient.changeWorkingDirectory(directory)) {
					throw new PanelException(ExceptionType.NoValidResponse, "FTP target directory not found: " + directory);
				}
			}

			fis = new FileInputStream(localFile);
			// A null stream means the server refused to open the data transfer.
			os = ftpClient.storeFileStream(localFile.getName());
			if (os == null) {
				throw new PanelException(ExceptionType.NoValidResponse, "FTP server refused the upload");
			}

			byte[] buffer = new byte[8192];
			int bytesRead = fis.read(buffer);
			while (bytesRead != -1) {
				os.write(buffer, 0, bytesRead);
				bytesRead = fis.read(buffer);
			}

			// Both streams must be closed before completePendingCommand, which reads the server's
			// final reply; the later closes in finally then repeat on already closed streams.
			fis.close();
			os.close();
			
			if (!ftpClient.completePendingCommand()) {
				throw new PanelException(ExceptionType.NoValidResponse, "FTP transfer failed");
			}
			ftpClient.logout();
		} catch (PanelException pex) {
			// PanelExceptions are rethrown as they are, so they are not wrapped into
			// ConnectionFailure by the next catch.
			throw pex;
		} catch (Exception ex) {
			throw new PanelException(ExceptionType.ConnectionFailure, ex.toString());
		} finally {
			try {
				if (fis != null) fis.close();
				if (os != null) os.close();
				if (ftpClient.isConnected()) {
					ftpClient.disconnect();
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Builds the client once, with the SSL trust options from the settings at that moment. Later
	 * changes to those options have no effect on this instance, while credentials are read on
	 * every request.
	 */
	private void ensureClient() {
		if (httpclient == null) {
			httpclient = HttpHelper.buildDefaultClient(TIMEOUT, USER_AGENT, settings.isSslTrustAll(), settings.getSslTrustKey());

		}
	}
}
