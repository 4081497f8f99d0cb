package com.autonavi.business.bundle.inter;

/**
 * The app's native pages by the URI that opens them.
 */
public interface IPageManifest {
    /** The page class for the URI (its query ignored), or null when no native page has it. */
    Class getPage(String uri);
}
