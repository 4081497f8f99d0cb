package com.autonavi.business.ajx3;

/**
 * A script page shown as a dialog: the pages below stay visible under it.
 */
public class Ajx3DialogPage extends Ajx3Page {
    @Override
    public boolean isTransparent() {
        // Marks the page transparent, which keeps the pages below it visible.
        return true;
    }
}
