package net.ixvelix.remote.api.model;

/**
 * POJO to wrap a cPanel API 2 response for private use of this library.
 *
 * @param <T> The class of the data stored in the response.
 */
public class CPanelResponse<T> {

    /**
     * Named after the cpanelresult JSON key so GSON can fill it, even though the getter is called
     * getResult.
     */
    private final CPanelResult<T> cpanelresult;

    /**
     * For GSON use only
     */
    @SuppressWarnings("unused")
    protected CPanelResponse() {
        this(null);
    }

    private CPanelResponse(final CPanelResult<T> cpanelResult) {
        super();
        this.cpanelresult = cpanelResult;
    }

    public CPanelResult<T> getResult() {
        return cpanelresult;
    }

}
