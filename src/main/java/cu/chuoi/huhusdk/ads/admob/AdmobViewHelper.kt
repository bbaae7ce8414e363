/*
 * Lets callers render a native ad into a container with a given layout, just before the dialog
 * shows.
 */
package cu.chuoi.huhusdk.ads.admob

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.gms.ads.formats.UnifiedNativeAd

interface AdmobViewHelper{
    fun onNativeAdsLoaded(container: ViewGroup, @LayoutRes layoutId: Int, unifiedNativeAd: UnifiedNativeAd)
}
