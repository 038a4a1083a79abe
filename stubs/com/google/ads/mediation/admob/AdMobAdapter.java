/*
 * Stand-in for the ads SDK's AdMob mediation adapter (ads are not rebuilt here): only its class
 * names the network extras of a request.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
