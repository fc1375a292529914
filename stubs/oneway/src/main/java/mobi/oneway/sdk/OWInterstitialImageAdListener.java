/* Stand-in for the Oneway ad SDK's interstitial image listener (mobi.oneway.sdk.OWInterstitialImageAdListener). */
package mobi.oneway.sdk;

public interface OWInterstitialImageAdListener extends OWAdListener {
}
