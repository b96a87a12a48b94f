// Stand-in for the ad network's full-screen ad: show() only logs that it was shown.
package adnetwork;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private final String appId;

	public InterstitialAd(Context context, String appId) {
		this.appId = appId;
	}

	public void show() {
		Log.i("InterstitialAd", "interstitial ad shown for " + appId);
	}
}
