package net.ixvelix.remote.api.model;

import java.util.List;

/**
 * A WHM response.
 *
 * @param <T> the type of the wrapped data
 */
public interface CPanelWhmResponse<T> {

    /**
     * @return the wrapped data for the response
     */
    List<T> getData();

}
