/*
 * Names the three ad networks, used as keys for per-network failures.
 */
package cu.chuoi.huhusdk.ads

enum class AdNetworkType {
    ADMOB,
    FAN,
    APPLOVIN
}
