/*
 * One PHP configuration directive with its value, section and comment flag; Gson can decode it
 * through gsonTypeDescriptor, or the public constructor can build it directly, and options sort by
 * subsection followed by directive.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PhpOption implements Comparable<PhpOption> {
	public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<PhpOption>>() { }.getType();

	private final String section;
	private final String directive;
	private final String dirvalue;
	private final String subsection;
	private final int commented;
	private final String info;

	/**
	 * commented defaults to -1, which isCommented reports as true because any nonzero value
	 * counts.
	 */
	protected PhpOption() { this(null, null, null, null, -1, null); }
	
	public PhpOption(String section, String directive, String dirvalue,
			String subsection, int commented, String info) {
		super();
		this.section = section;
		this.directive = directive;
		this.dirvalue = dirvalue;
		this.subsection = subsection;
		this.commented = commented;
		this.info = info;
	}

	public String getSection() {
		return section;
	}
	public String getDirective() {
		return directive;
	}
	public String getDirvalue() {
		return dirvalue;
	}
	public String getSubsection() {
		return subsection;
	}
	public boolean isCommented() {
		return commented != 0;
	}
	public String getInfo() {
		return info;
	}
	
	@Override
	public String toString() {
		return directive;
	}

	@Override
	public int compareTo(PhpOption another) {
		return getSortField().compareTo(another.getSortField());
	}
	
	private String getSortField() {
		// Plain concatenation: subsection "Core" and directive "memory_limit" give
		// "Corememory_limit"; a null subsection becomes the text "null".
		return subsection + directive;
	}
}
