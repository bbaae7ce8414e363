/*
 * Contract for helpers that show loading, loaded or failed native ad content in a container,
 * generic over the ad network's native ad type.
 */
package cu.chuoi.huhusdk.ads.base

import android.view.ViewGroup
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle

interface IBaseViewHelper<NativeAd> {
    fun onNativeAdsLoaded(container: ViewGroup, adType: NativeAdType, nativeAd: NativeAd, style: NativeTemplateStyle)
    fun beforeAdsLoad(container: ViewGroup, height: Int, style: NativeTemplateStyle)
    fun onAdsFailedToLoad(container: ViewGroup, nativeAdType: NativeAdType, height: Int, style: NativeTemplateStyle)
}
