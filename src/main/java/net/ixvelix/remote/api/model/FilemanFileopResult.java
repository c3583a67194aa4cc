package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents the result of a file operation.
 */
public class FilemanFileopResult {

    public static final Type gsonTypeDescriptor = new TypeToken<CPanelResponse<FilemanFileopResult>>() {}.getType();

    /**
     * The field names dest and src are the JSON keys. The getters expose them as getDestination
     * and getSource.
     */
    private final String dest;
    private final String src;
    private final String output;
    private final int result;

    /**
     * For GSON use only.
     */
    protected FilemanFileopResult() {
        // result starts at 0, so a reply without the key reads as failed.
        this(null, null, null, 0);
    }

    private FilemanFileopResult(final String dest, final String src, final String output, final int result) {
        super();
        this.dest = dest;
        this.src = src;
        this.output = output;
        this.result = result;
    }

    /**
     * @return the dest
     */
    public String getDestination() {
        return dest;
    }

    /**
     * @return the src
     */
    public String getSource() {
        return src;
    }

    /**
     * @return the output
     */
    public String getOutput() {
        return output;
    }

    /**
     * @return true if the operation was successful; false otherwise
     */
    public boolean wasSuccessful() {
        // Only 1 counts as success; any other value returns false.
        return this.result == 1;
    }

}
