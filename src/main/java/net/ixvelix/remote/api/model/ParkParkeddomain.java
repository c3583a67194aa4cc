/*
 * Read-only record of one parked domain, filled by Gson from a CPanelResponse decoded with
 * gsonTypeDescriptor; instances sort by domain name.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ParkParkeddomain implements Comparable<ParkParkeddomain> {
	/**
	 * An anonymous TypeToken subclass keeps the generic argument of CPanelResponse after erasure,
	 * so Gson can build the nested type.
	 */
	public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<ParkParkeddomain>>() { }.getType();

	private final String domain;
	private final String status;
	private final String reldir;
	private final String dir;
	private final String basedir;

	protected ParkParkeddomain() { this(null, null, null, null, null); }
	
	private ParkParkeddomain(String domain, String status, String reldir, String dir, String basedir) {
		super();
		this.domain = domain;
		this.status = status;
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
	public int compareTo(ParkParkeddomain another) {
		// String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zeta" sorts
		// before "alpha"; both domains must be non-null.
		return getDomain().compareTo(another.getDomain());
	}
}
