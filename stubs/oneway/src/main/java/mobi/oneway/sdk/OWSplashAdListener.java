/* Stand-in for the Oneway ad SDK's splash listener (mobi.oneway.sdk.OWSplashAdListener). */
package mobi.oneway.sdk;

public interface OWSplashAdListener extends OWAdListener {
}
