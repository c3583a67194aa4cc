package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a {@code mkdir} result.
 */
public class FilemanMkdirResult {

    public static final Type gsonTypeDescriptor = new TypeToken<CPanelResponse<FilemanMkdirResult>>() {}.getType();

    /**
     * Field names are the JSON keys GSON fills, so they cannot be renamed. permissions is kept as
     * the string the server sends.
     */
    private final String path;
    private final String name;
    private final String permissions;

    /**
     * For GSON use only.
     */
    protected FilemanMkdirResult() {
        // Each field stays null when its key is missing.
        this(null, null, null);
    }

    private FilemanMkdirResult(final String path, final String name, final String permissions) {
        super();
        this.path = path;
        this.name = name;
        this.permissions = permissions;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the permissions
     */
    public String getPermissions() {
        return permissions;
    }

}
