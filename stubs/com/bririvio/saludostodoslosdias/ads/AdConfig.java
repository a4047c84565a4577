// Stand-in for the ad network's settings: mode is the number of the ad system the screens read;
// 0, as no ad system is set up in this build.
package com.bririvio.saludostodoslosdias.ads;

public final class AdConfig {

    private AdConfig() {
    }

    public static int mode = 0;
}
