// Stand-in for the AdMob SDK (not served here): loads fill for a non-empty unit id.
package com.google.ads.mediation.admob;

/** Names AdMob's own network for request extras. */
public class AdMobAdapter {
}
