// Stand-in marker for the Facebook SDK (not served): NXPProviderManager registers NPFacebook when this class loads.
package com.facebook;

public final class FacebookSdk {
}
