/*
 * Holds a file's contents and descriptive fields, decoded by Gson from a cPanel API 2 response,
 * and classifies the file as an archive or an image by looking its MIME type up in two fixed sets.
 * The MIME constants feed those sets; the HTML and plain text constants are declared but belong to
 * neither set, so such files answer false to both checks.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;

/**
 * POJO that represents a file content.
 */
public class FilemanFilecontent {

    public final static String MIME_GENERICARCHIVE = "package/x-generic";
    public final static String MIME_GENERICIMAGE = "image/x-generic";
    public final static String MIME_HTML = "text/html";
    public final static String MIME_TEXT = "text/plain";
    public final static String MIME_GIF = "image/gif";
    public final static String MIME_JPEG = "image/jpeg";
    public final static String MIME_JPG = "image/jpg";
    public final static String MIME_PNG = "image/png";
    public final static String MIME_TAR = "application/tar";
    public final static String MIME_XTAR = "application/x-tar";
    public final static String MIME_ZIP = "application/zip";
    public final static String MIME_XZIP = "application/x-zip";
    public final static String MIME_XZIPC = "application/x-zip-compressed";
    public final static String MIME_GZIP = "application/gzip";
    public final static String MIME_XGZIP = "application/x-gzip";
    public final static String MIME_RAR = "application/rar";
    public final static String MIME_XRAR = "application/x-rar";
    public final static String MIME_XRARC = "application/x-rar-compressed";

    /**
     * Archive types: the standard and the x- prefixed or compressed variants for zip, gzip, tar
     * and rar, plus a generic package type; isArchive matches against exactly these strings.
     */
    public final static HashSet<String> MIME_ARCHIVE =
            new HashSet<String>(Arrays.asList(MIME_GENERICARCHIVE, MIME_ZIP, MIME_XZIP, MIME_XZIPC, MIME_GZIP,
                    MIME_XGZIP, MIME_TAR, MIME_XTAR, MIME_RAR, MIME_XRAR, MIME_XRARC));

    /**
     * Image types checked by isImage; jpeg and jpg are both listed so either spelling matches.
     */
    public final static HashSet<String> MIME_IMAGE =
            new HashSet<String>(Arrays.asList(MIME_GENERICIMAGE, MIME_PNG, MIME_JPEG, MIME_JPG, MIME_GIF));

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<FilemanFilecontent>>() {}.getType();

    private final String contents;
    private final String dir;
    private final String file;
    private final String fileinfo;
    private final String filetype;
    private final String mimename;
    private final String mimetype;

    /**
     * For GSON use only.
     */
    protected FilemanFilecontent() {
        // Gson fills the final fields reflectively after this call; keys absent from the JSON stay
        // null.
        this(null, null, null, null, null, null, null);
    }

    private FilemanFilecontent(final String contents, final String dir, final String file, final String fileinfo,
            final String filetype, final String mimename, final String mimetype) {
        super();
        this.contents = contents;
        this.dir = dir;
        this.file = file;
        this.fileinfo = fileinfo;
        this.filetype = filetype;
        this.mimename = mimename;
        this.mimetype = mimetype;
    }

    @Override
    public String toString() {
        // Returns the file name, or null when the response had no file key.
        return this.file;
    }

    /**
     * @return the contents
     */
    public String getContents() {
        return contents;
    }

    /**
     * @return the dir
     */
    public String getDir() {
        return dir;
    }

    /**
     * @return the file
     */
    public String getFile() {
        return file;
    }

    /**
     * @return the fileinfo
     */
    public String getFileinfo() {
        return fileinfo;
    }

    /**
     * @return the filetype
     */
    public String getFiletype() {
        return filetype;
    }

    /**
     * @return the mimename
     */
    public String getMimename() {
        return mimename;
    }

    /**
     * @return the mimetype
     */
    public String getMimetype() {
        return mimetype;
    }

    /**
     * Determines whether the file content is a known archive format
     *
     * @return whether the file is an archive
     */
    public boolean isArchive() {
        // Exact, case-sensitive set lookup: "application/zip" is an archive but "Application/Zip"
        // is not, and a null mimetype returns false because HashSet accepts null lookups.
        return MIME_ARCHIVE.contains(this.mimetype);
    }

    /**
     * Determines whether the file content is a known image format
     *
     * @return whether the file is an image
     */
    public boolean isImage() {
        // Same exact lookup in the image set; "image/png" matches, while "text/html" or a null
        // mimetype returns false.
        return MIME_IMAGE.contains(this.mimetype);
    }

}
