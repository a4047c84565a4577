// Stand-in for the ad network's loader: no ad network is reached from this build, so load() shows
// no ad and the ad layouts stay empty.
package com.bririvio.saludostodoslosdias;

public final class AdLoader {

    private AdLoader() {
    }

    public static void load() {
    }
}
