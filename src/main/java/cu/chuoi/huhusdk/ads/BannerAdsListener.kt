package cu.chuoi.huhusdk.ads

interface BannerAdsListener {
    fun onAdLoaded()
    fun onAdLoadFailed()
}
