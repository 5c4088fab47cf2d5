/*
 * Gives ad loaders a common load step: when query info is present, it pairs that info with the
 * config's ad string in an AdRequest and hands the request to the subclass's loadAd. Otherwise it
 * reports to errorHandler and sends no request.
 */
package ads.scar;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import ads.AdLoadListener;
import ads.AdLoader;
import ads.AdUnitConfig;

public abstract class BaseAdLoader implements AdLoader {

    protected QueryInfo queryInfo;
    protected com.unity3d.scar.adapter.common.d_2 errorHandler;
    protected AdUnitConfig adConfig;
    protected Context context;

    public BaseAdLoader(Context context, AdUnitConfig adConfig, QueryInfo queryInfo, com.unity3d.scar.adapter.common.d_2 errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    public void load(AdLoadListener listener) {
        // queryInfo is fixed at construction, so a loader built without it fails this way on every
        // call.
        if(queryInfo != null){
            AdInfo adInfo = new AdInfo(queryInfo, adConfig.getAdString());
            AdRequest request = new AdRequest.Builder().setAdInfo(adInfo).build();
            loadAd(listener, request);
        }
        else{
            errorHandler.handleError(
                    com.unity3d.scar.adapter.common.b_2.g(adConfig));
        }

    }

    protected abstract void loadAd(AdLoadListener listener, AdRequest request);
}
