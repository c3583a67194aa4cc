/*
 * Holds one MySQL database's name, size, size text and user count, decoded by Gson from a cPanel
 * API 2 response.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a MySQL database.
 */
public class MysqlDatabase {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<MysqlDatabase>>() {}.getType();

    private final String db;
    private final int size;
    private final String sizemeg;
    private final int usercount;

    /**
     * For GSON use only.
     */
    protected MysqlDatabase() {
        // Numeric fields start at -1 so a size or user count missing from the JSON stays
        // distinguishable from a real 0.
        this(null, -1, null, -1);
    }

    private MysqlDatabase(final String db, final int size, final String sizemeg, final int usercount) {
        this.db = db;
        this.size = size;
        this.sizemeg = sizemeg;
        this.usercount = usercount;
    }

    /**
     * @return the db
     */
    public String getName() {
        // Returns the db field under the name getName; toString returns the same value.
        return db;
    }

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * @return the sizemeg
     */
    public String getSizemeg() {
        return sizemeg;
    }

    /**
     * @return the usercount
     */
    public int getUsercount() {
        return usercount;
    }

    @Override
    public String toString() {
        return this.db;
    }

}
