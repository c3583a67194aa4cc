package net.ixvelix.remote.api.model;

import java.util.List;

/**
 * POJO to wrap a cPanel API 2 response for private use of this library.
 *
 * @param <T> The class of the data stored in the result
 */
public class CPanelResult<T> {

    /**
     * The actual data result wrapped by this result.
     */
    private final List<T> data;

    /**
     * The cPanel module that generated the result.
     */
    private final String module;

    /**
     * The cPanel API version used for the result.
     */
    private final int apiversion;

    /**
     * The cPanel module function that generated the result.
     */
    private final String func;

    /**
     * For GSON use only.
     */
    @SuppressWarnings("unused")
    protected CPanelResult() {
        // apiversion defaults to 0 and the other fields to null until GSON sets them.
        this(null, null, 0, null);
    }

    private CPanelResult(final List<T> data, final String module, final int apiversion, final String func) {
        this.data = data;
        this.module = module;
        this.apiversion = apiversion;
        this.func = func;
    }

    /**
     * The actual data result wrapped by this result.
     *
     * @return the data
     */
    public List<T> getData() {
        // Returns null, not an empty list, when the response had no data key. The list itself is
        // returned, so a caller's changes show up here.
        return data;
    }

    /**
     * The cPanel module that generated the result.
     *
     * @return the module
     */
    public String getModule() {
        return module;
    }

    /**
     * The cPanel API version used for the result.
     *
     * @return the apiversion
     */
    public int getApiversion() {
        return apiversion;
    }

    /**
     * The cPanel module function that generated the result.
     *
     * @return the func
     */
    public String getFunc() {
        return func;
    }

}
