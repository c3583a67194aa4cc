/*
 * Names the remote operations a Command can carry. Each Command subclass fixes its constant in a
 * static create factory, and Command.toString returns the constant's name, so renaming a constant
 * changes that text. Constants are grouped by area, with the area as the name prefix followed by
 * the operation.
 */
package net.ixvelix.remote.api;

public enum PanelMethod {

	/**
	 * Bound by GetImageContentCommand.
	 */
	GetFileDrawable,
	EmailListmaildomains,
	EmailListpops,
	EmailAddpop,
	EmailDelpop,
	EmailPasswdpop,
	EmailEditquota,

	EmailListautoresponders,
	EmailAddautoresponder,
	EmailDelautoresponder,
	EmailListforwards,
	EmailAddforward,
	EmailDelforward,

	FilemanListfiles,
	FilemanFileop,
	FilemanViewfile,
	FilemanMkdir,
	FilemanFullbackup,

	SubdomainListsubdomains,
	SubdomainAddsubdomain,
	SubdomainDelsubdomain,

	AddondomainListaddondomains,
	AddondomainAddaddondomain,
	AddondomainDeladdondomain,

	ParkListparkeddomains,
	ParkPark,
	ParkUnpark,

	BackupListbackups,

	BandwidthDisplaybwheader,
	BandwidthDisplayday,

	DownloadFile,
	UploadFile,

	StatsbarStat,

	CronGetemail,
	CronSetemail,
	CronListcron,
	CronAddline,
	CronRemoveline,

	MysqlListdbs,
	MysqlListusers,
	MysqlListusersindb,
	MysqlDeldb,
	MysqlDeluser,
	MysqlDeluserdb,
	MysqlAdddb,
	MysqlAdduser,
	MysqlAdduserdb,

	HtaccessSetprotect,
	HtaccessSetpass,
	HtaccessShowusers,
	HtaccessResname,
	HtaccessCheckprotected,
	HtaccessDeluser,

	FtpListftpwithdisk,
	FtpAddftp,
	FtpDelftp,
	FtpSetquota,
	FtpSetpassword,

	PasswdChangepassword,

	MimeListredirects,
	MimeAddredirect,
	MimeDelredirect,

	PhpGetoptions,

	DnsListzones,
	DnsAdddns,
	DnsRemovezonerecord,

	/**
	 * The semicolon closes the constant list, so new constants go before it; reordering constants
	 * changes their ordinal values.
	 */
	ServerinfoServicestatus;
}
