// Stand-in for the ad SDK (com.facebook.ads), which is not rebuilt here: the type its callbacks receive.
package com.facebook.ads;

public interface Ad {
}
