package cu.chuoi.huhusdk.ads

/**
 * The ads front end the screens use: every BaseAdsHelper call, served by several networks in turn.
 */
interface CombinedAdsHelper : BaseAdsHelper
