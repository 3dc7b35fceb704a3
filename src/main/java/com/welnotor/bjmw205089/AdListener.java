/*
 * Callbacks an app registers through AdConfig to follow an ad's life cycle. AdActivity calls
 * onAdShowing, onAdClosed and onAdError on it.
 */
package com.welnotor.bjmw205089;

public interface AdListener {

    public void onAdLoadedListener();

    public void onAdLoadingListener();

    public void onAdShowing();

    public void onAdCached(AdConfig.AdType adtype);

    public void onCloseListener();

    public void onAdError(String message);

    public void onAdClickedListener();

    public void onIntegrationError(String message);

    public void onAdClosed();

    public void onAdExpandedListner();

    public void noAdListener();
}
