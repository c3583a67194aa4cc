/*
 * Read-only record of one subdomain with its root domain, status and directory paths, filled by
 * Gson via gsonTypeDescriptor; instances sort by the full domain value.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SubdomainSubdomain implements Comparable<SubdomainSubdomain> {
	public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<SubdomainSubdomain>>() { }.getType();

	private final String domainkey;
	private final String domain;
	private final String rootdomain;
	private final String status;
	private final String subdomain;
	private final String reldir;
	private final String dir;
	private final String basedir;
	
	/**
	 * Gson calls this constructor and then sets the final fields found in the JSON, so any field
	 * the response leaves out stays null.
	 */
	protected SubdomainSubdomain() { this(null, null, null, null, null, null, null, null); }

	private SubdomainSubdomain(String domainkey, String domain,
			String rootdomain, String status, String subdomain, String reldir,
			String dir, String basedir) {
		super();
		this.domainkey = domainkey;
		this.domain = domain;
		this.rootdomain = rootdomain;
		this.status = status;
		this.subdomain = subdomain;
		this.reldir = reldir;
		this.dir = dir;
		this.basedir = basedir;
	}

	public String getStatus() {
		return status;
	}
	public String getDomain() {
		return domain;
	}
	public String getDomainkey() {
		return domainkey;
	}
	public String getRootdomain() {
		return rootdomain;
	}
	public String getSubdomain() {
		return subdomain;
	}
	public String getReldir() {
		return reldir;
	}
	public String getDir() {
		return dir;
	}
	public String getBasedir() {
		return basedir;
	}

	@Override
	public int compareTo(SubdomainSubdomain another) {
		// Sorting compares domain rather than subdomain, so entries are ordered by the whole name;
		// String.compareTo is case-sensitive, and both domains must be non-null.
		return getDomain().compareTo(another.getDomain());
	}
}
