/*
 * Holds an app's display name, package name and icon URL as mutable properties.
 */
package cu.chuoi.huhusdk.server

class AppEntity(
    var appName: String,
    var pkgName: String,
    var appIconUrl: String
)
