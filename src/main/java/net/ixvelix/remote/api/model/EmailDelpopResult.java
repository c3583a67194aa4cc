/*
 * Holds the outcome of a delpop call decoded by Gson from a cPanel API 2 response: a numeric
 * result code and a reason text.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO that represents a {@code delpop} result.
 */
public class EmailDelpopResult {

    public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<EmailDelpopResult>>() {}.getType();

    private final int result;
    private final String reason;

    /**
     * For GSON use only.
     */
    protected EmailDelpopResult() {
        this(0, null);
    }

    private EmailDelpopResult(final int result, final String reason) {
        super();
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
     * Only a result of exactly 1 counts as success; a missing result key leaves 0, which reads as
     * failure.
     */
    public boolean wasSuccessful() {
        return this.result == 1;
    }

}
