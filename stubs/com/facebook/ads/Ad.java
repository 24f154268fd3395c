// Stand-in for the Facebook Audience Network SDK: the common ad interface. It reaches no network.
package com.facebook.ads;

public interface Ad {

    boolean isAdInvalidated();
}
