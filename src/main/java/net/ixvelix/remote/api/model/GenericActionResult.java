/*
 * Carries the numeric result code and reason text that Gson decodes from a cPanel API 2 action
 * response.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a cPanel result for a generic action (add/delete/update).
 */
public class GenericActionResult {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<GenericActionResult>>() {}.getType();

    private final int result;
    private final String reason;

    /**
     * For GSON use only.
     */
    protected GenericActionResult() {
        this(0, null);
    }

    private GenericActionResult(final int result, final String reason) {
        this.result = result;
        this.reason = reason;
    }

    public int getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Success means a code of exactly 1; 0 from a missing key, or any other value, reads as
     * failure, and getReason carries the server's text.
     */
    public boolean wasSuccessful() {
        return this.result == 1;
    }

}
