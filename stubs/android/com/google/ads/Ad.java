// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: something that shows ads.
package com.google.ads;

public interface Ad {
}
