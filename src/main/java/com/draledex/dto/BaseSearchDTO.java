package com.draledex.dto;

import java.io.Serializable;

/**
 * Parent of the items the search lists show. typeDTO 0 is a video, 1 a playlist; filterString is
 * the text the search filter matches. Neither is a database column.
 */
public class BaseSearchDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A null filterString never matches a non-empty query.
     */
    public String filterString;
    public int typeDTO;
}
