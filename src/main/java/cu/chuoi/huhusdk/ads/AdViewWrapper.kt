/*
 * Holds two mutable Int indices: a priority index and a specific ad view index.
 */
package cu.chuoi.huhusdk.ads

internal data class AdViewWrapper(
    var priorityIndex: Int,
    var specificAdViewIndex: Int
)
