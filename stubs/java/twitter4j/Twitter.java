// Stand-in marker for twitter4j: NXPProviderManager registers NPTwitter (the plug-in stand-in) when this type loads.
package twitter4j;

/**
 * Declares no methods, unlike twitter4j's Twitter, which carries the client's API calls.
 */
public interface Twitter {
}
