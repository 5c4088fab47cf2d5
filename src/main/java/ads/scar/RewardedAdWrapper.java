/*
 * Turns a rewarded ad's show-time and load events into calls on the callback passed in, and
 * exposes them as two separate SDK callbacks. It also tells an optional load listener when a load
 * succeeds.
 */
package ads.scar;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.h_2;

import ads.AdLoadListener;

public class RewardedAdWrapper {

  private h_2 callback;
  private RewardedAd rewardedAd;
  private RewardedAdCallback rewardedCallback;
  private RewardedAdLoadCallback loadCallback;
  private AdLoadListener listener;

  public RewardedAdWrapper(RewardedAd adData, h_2 callback) {
    this.rewardedAd = adData;
    this.callback = callback;
    // Show-time events: open, close and the earned reward.
    rewardedCallback = new RewardedAdCallback() {
      @Override
      public void onRewardedAdOpened() {
        RewardedAdWrapper.this.callback.onAdOpened();
      }

      @Override
      public void onRewardedAdClosed() {
        RewardedAdWrapper.this.callback.onAdClosed();
      }

      @Override
      public void onUserEarnedReward(RewardItem rewardItem) {

        // The reward is passed as its amount first, then its type.
        RewardedAdWrapper.this.callback.onAdRewarded(rewardItem.getAmount(), rewardItem.getType());
      }
    };

    // Load events; getLoadCallback returns this instance and getRewardedCallback returns the one
    // above, each built once here.
    loadCallback = new RewardedAdLoadCallback() {

      @Override
      public void onRewardedAdLoaded() {
        RewardedAdWrapper.this.callback.onAdLoaded();
        // Only a successful load reaches the load listener; a failure goes to the callback alone,
        // with its code and string form.
        if (listener != null) {
          listener.onAdLoaded();
        }
      }

      @Override
      public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
        RewardedAdWrapper.this.callback.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
      }
    };
  }

  public RewardedAdCallback getRewardedCallback() {
    return rewardedCallback;
  }

  public RewardedAdLoadCallback getLoadCallback() {
    return loadCallback;
  }

  public void setListener(AdLoadListener listener) {
    this.listener = listener;
  }
}
