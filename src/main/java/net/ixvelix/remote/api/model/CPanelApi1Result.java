package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * POJO to wrap a cPanel API 1 result for private use of this library.
 *
 * @param <T> The class of the data stored in the result
 */
public class CPanelApi1Result<T> {

    /**
     * Type descriptor used by GSON for a response with a string result.
     */
    public static final Type stringResultGsonTypeDescriptor =
            new TypeToken<CPanelApi1Response<String>>() {}.getType();

    /**
     * The field name result is the JSON key GSON fills. Its type comes from the TypeToken the
     * caller passes, for example String with stringResultGsonTypeDescriptor.
     */
    private final T result;

    /**
     * For GSON use only.
     */
    @SuppressWarnings("unused")
    protected CPanelApi1Result() {
        // result stays null when the key is absent.
        this(null);
    }

    private CPanelApi1Result(final T result) {
        super();
        this.result = result;
    }

    /**
     * @return The data result actually stored in the result.
     *
     * @see {@link #result}
     */
    public T getResult() {
        return result;
    }

}
