package com.autonavi.business.ajx3;

/**
 * A page that shows a script page: its page path and page id.
 */
public interface Ajx3PageInterface {
    /**
     * In Ajx3Page this is null when the JSON data has no pageid.
     */
    String getAjxPageId();

    String getAjx3Url();
}
