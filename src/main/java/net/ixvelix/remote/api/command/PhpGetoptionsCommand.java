/*
 * Builds a request tagged PanelMethod.PhpGetoptions that carries the wanted option names as one
 * '|'-joined string. Create does the joining, and getOptionsToInclude returns the result.
 */
package net.ixvelix.remote.api.command;

import net.ixvelix.remote.api.Panel;
import net.ixvelix.remote.api.PanelMethod;

public class PhpGetoptionsCommand extends Command{

	/**
	 * Lists option names a caller can request. Passing this array straight to create's varargs
	 * asks for all ten at once.
	 */
	public static final String[] ALL_OPTIONS = new String[] {
		"asp_tags",
		"file_uploads",
		"include_path",
		"max_execution_time",
		"max_input_time",
		"memory_limit",
		"register_globals",
		"safe_mode",
		"session.save_path",
		"upload_max_filesize"};

	private final String options;
	
	protected PhpGetoptionsCommand(Panel panel, PanelMethod method, String options) {
		super(panel, method);
		this.options = options;
	}
	
	/**
	 * For example, ("memory_limit", "safe_mode") first builds "memory_limit|safe_mode|", and the
	 * trim below yields "memory_limit|safe_mode". No arguments yields "".
	 */
	public static PhpGetoptionsCommand create(Panel panel, String... include)
	{
		// join the requested options with '|'
		String options = "";
		if (include.length > 0)
		{
			for (String o : include)
				options += o + "|";
		}
		// The trim runs only on a non-empty result, because substring(0, -1) would throw.
		if (options.length() > 0)
			options = options.substring(0, options.length() - 1);
		return new PhpGetoptionsCommand(panel, PanelMethod.PhpGetoptions, options);
	}

	public String getOptionsToInclude() {
		return options;
	}
}
