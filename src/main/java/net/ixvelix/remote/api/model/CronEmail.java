package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents the address cron notifications are sent to.
 */
public class CronEmail {

    /**
     * A TypeToken keeps the generic argument that a plain class literal would lose when Gson
     * parses the wrapped response.
     */
    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<CronEmail>>() {}.getType();

    private final String email;

    /**
     * For GSON use only.
     */
    protected CronEmail() {
        // The field is final and left null here. Gson fills it by reflection after this
        // constructor runs.
        this(null);
    }

    private CronEmail(final String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

}
