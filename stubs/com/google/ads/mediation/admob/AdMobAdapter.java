// Stand-in for Google Mobile Ads (play-services-ads): com.google.ads.mediation.admob.AdMobAdapter (only named as the key of a
// request's network extras).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
