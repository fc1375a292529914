/* Stand-in for the Oneway ad SDK's rewarded video listener (mobi.oneway.sdk.OWRewardedAdListener). */
package mobi.oneway.sdk;

public interface OWRewardedAdListener extends OWAdListener {
}
