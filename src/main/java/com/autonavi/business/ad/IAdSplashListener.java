package com.autonavi.business.ad;

/**
 * What the main screen hands to AdManager to hear the splash end (startApp: 0 over, 1 link
 * opened, 2 skipped).
 */
public interface IAdSplashListener extends AdManager.AdSplashCompleteListener {
}
