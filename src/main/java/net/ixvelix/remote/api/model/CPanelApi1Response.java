package net.ixvelix.remote.api.model;

/**
 * POJO to wrap a cPanel API 1 response.
 *
 * @param <T> The class of the data's T stored in the response
 */
public class CPanelApi1Response<T> {

    /**
     * The actual data result wrapped by this response.
     */
    private final CPanelApi1Result<T> data;

    /**
     * The cPanel module that generated the response.
     */
    private final String module;

    /**
     * The cPanel API version used for the response.
     */
    private final int apiversion;

    /**
     * The cPanel module function that generated the response.
     */
    private final String func;

    /**
     * For GSON use only.
     */
    @SuppressWarnings("unused")
    protected CPanelApi1Response() {
        // apiversion starts at 0 and the other fields at null. Any key missing from the response
        // keeps that value.
        this(null, null, 0, null);
    }

    private CPanelApi1Response(final CPanelApi1Result<T> data, final String module, final int apiversion,
            final String func) {
        super();
        this.data = data;
        this.module = module;
        this.apiversion = apiversion;
        this.func = func;
    }

    /**
     * The actual data result wrapped by this response.
     *
     * @return the data
     */
    public CPanelApi1Result<T> getData() {
        // Holds a single result object, not a list as in the API 2 wrapper. Returns null when the
        // response had no data key.
        return data;
    }

    /**
     * The cPanel module that generated the response.
     *
     * @return the module
     */
    public String getModule() {
        return module;
    }

    /**
     * The cPanel API version used for the response.
     *
     * @return the apiversion
     */
    public int getApiversion() {
        return apiversion;
    }

    /**
     * The cPanel module function that generated the response.
     *
     * @return the func
     */
    public String getFunc() {
        return func;
    }

}
