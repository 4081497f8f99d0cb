/*
 * Checks that a permission callback runs run() when permission is granted and reject() when it is
 * not.
 */
package com.autonavi.foundation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PermissionUtilTest {

    @Test
    public void callbackRunsWhenGrantedAndRejectsWhenNot() {
        final StringBuilder calls = new StringBuilder();
        PermissionUtil.PermissionRequestCallback callback = new PermissionUtil.PermissionRequestCallback() {
            @Override
            protected void run() {
                calls.append("run;");
            }

            @Override
            protected void reject() {
                calls.append("reject;");
            }
        };
        callback.callback(true);
        callback.callback(false);
        // One call of each kind, in order, gives exactly "run;reject;", so each branch calls only
        // its own method.
        assertEquals("run;reject;", calls.toString());
    }
}
