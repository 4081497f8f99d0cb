package com.autonavi.services.share.ddshare;

/**
 * The app's handler of the dd share entry, held by DDShareActivityUtil.
 */
public class DDShareActivityImpl {
}
