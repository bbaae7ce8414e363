package cu.chuoi.huhusdk

import android.content.Context
import cu.chuoi.huhusdk.ads.admob.AdmobIDs
import cu.chuoi.huhusdk.ads.fan.FanIDs

/**
 * Holds the ad unit ids that the network helpers read when they are built.
 */
object HuhuSDK {

    private lateinit var context: Context

    var admobIDs: AdmobIDs? = null
        private set

    private var fanIDs: FanIDs? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Ids in the order banner, interstitial, reward, native. The flag asks for test ads, which
     * the ad stand-ins always serve.
     */
    fun enableAdmobSDK(bannerId: String, interstitialId: String, rewardId: String, nativeId: String, testAds: Boolean) {
        admobIDs = AdmobIDs(bannerId, interstitialId, rewardId, nativeId)
    }

    fun getFanIDs(): FanIDs? = fanIDs
}
