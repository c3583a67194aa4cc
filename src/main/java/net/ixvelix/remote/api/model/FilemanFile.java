package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a File for the cPanel File Manager module.
 *
 * @see {@link #gsonTypeDescriptor}
 */
public class FilemanFile implements Comparable<FilemanFile> {

    /**
     * These are the exact, case-sensitive values of type that isDirectory and isFile check.
     */
    private final static String TYPE_DIR = "dir";
    private final static String TYPE_FILE = "file";

    public static final Type gsonTypeDescriptor = new TypeToken<CPanelResponse<FilemanFile>>() {}.getType();

    /**
     * Times, modes and sizes are kept as the strings the server sends, and no numeric parsing
     * happens here.
     */
    private final String ctime;
    private final String mtime;
    private final String nicemode;
    private final String mode;
    private final String type;
    private final boolean isleaf;
    private final String mimetype;
    private final String mimename;
    private final String size;
    private final String humansize;
    private final String file;
    private final String path;
    private final String fullpath;

    /**
     * For GSON use only.
     */
    protected FilemanFile() {
        // All strings start null and isleaf starts false until GSON sets the fields.
        this(null, null, null, false, null, null, null, null, null, null, null, null, null);
    }

    /**
     * The parameters run in a different order from the fields. Any caller passing real values must
     * follow this parameter list, not the field list.
     */
    private FilemanFile(final String ctime, final String mtime, final String mode, final boolean isleaf,
            final String mimename, final String file, final String path, final String nicemode, final String size,
            final String humansize, final String fullpath, final String type, final String mimetype) {
        super();
        this.ctime = ctime;
        this.mtime = mtime;
        this.nicemode = nicemode;
        this.mode = mode;
        this.type = type;
        this.isleaf = isleaf;
        this.mimetype = mimetype;
        this.mimename = mimename;
        this.size = size;
        this.humansize = humansize;
        this.file = file;
        this.path = path;
        this.fullpath = fullpath;
    }

    @Override
    public String toString() {
        return file;
    }

    @Override
    public int compareTo(final FilemanFile another) {
        // Sorts by file name through toString. A null file throws NullPointerException.
        return this.toString().compareTo(another.toString());
    }

    /**
     * @return the ctime
     */
    public String getCTime() {
        return ctime;
    }

    /**
     * @return the mtime
     */
    public String getMTime() {
        return mtime;
    }

    /**
     * @return the nicemode
     */
    public String getNicemode() {
        return nicemode;
    }

    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the isleaf
     */
    public boolean isLeaf() {
        return isleaf;
    }

    /**
     * @return the mimetype
     */
    public String getMimeType() {
        return mimetype;
    }

    /**
     * @return the mimename
     */
    public String getMimeName() {
        return mimename;
    }

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @return the humansize
     */
    public String getHumanSize() {
        return humansize;
    }

    /**
     * @return the file
     */
    public String getFile() {
        return file;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the fullpath
     */
    public String getFullPath() {
        return fullpath;
    }

    /**
     * @return true if the {@link #getType()} method returns
     *         {@link FilemanFile#TYPE_FILE}; false otherwise.
     */
    public boolean isFile() {
        // Null-safe. A type other than "file" or "dir" makes both isFile and isDirectory return
        // false.
        return this.type != null && this.type.equals(TYPE_FILE);
    }

    public boolean isDirectory() {
        return this.type != null && this.type.equals(TYPE_DIR);
    }
}
