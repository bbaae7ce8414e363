/*
 * Checks and requests the external storage runtime permissions and the draw-over-other-apps
 * permission. On API levels below M the storage checks report granted and the requests do nothing.
 * For overlay access, requestDraw and checkDraw pick a path with isMIUI, which reads system build
 * properties; that path probes AppOpsManager by reflection and opens vendor permission editors,
 * falling back to the app details screen. Request results come back in onRequestPermissionsResult
 * or onActivityResult under the given request code or REQ_DRAW.
 */
package com.renlarel.together.lovecounter.beenlove.utils

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.provider.Settings

import androidx.fragment.app.Fragment

import com.renlarel.together.lovecounter.beenlove.const_.REQ_DRAW
import com.renlarel.together.lovecounter.beenlove.const_.RE_READ_WRITE_EXTERNAL

import java.io.File
import java.io.FileInputStream
import java.util.Properties

private val perReadWriteExternal =
    arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

/**
 * Returns false as soon as one of the two permissions is missing.
 */
fun hasReadWriteExternal(context: Context): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        for (permission in perReadWriteExternal) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
    }
    return true
}

fun requestReadWriteExternal(act: Activity, req: Int = RE_READ_WRITE_EXTERNAL) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        act.requestPermissions(perReadWriteExternal, req)
    }
}

fun requestReadWriteExternal(target: Fragment, req: Int = RE_READ_WRITE_EXTERNAL) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        target.requestPermissions(perReadWriteExternal, req)
    }
}

fun isMIUI(): Boolean {
    // Any read or parse failure of build.prop counts as not matching, so the plain overlay path is
    // used.
    return if (Build.MANUFACTURER == "Xiaomi") {
        try {
            val properties = Properties()
            FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { properties.load(it) }
            (properties.getProperty("ro.miui.ui.version.code", null) != null
                    || properties.getProperty("ro.miui.ui.version.name", null) != null
                    || properties.getProperty("ro.miui.internal.storage", null) != null)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    } else false
}

/**
 * Calls AppOpsManager.checkOp by reflection with op code 24, this process's uid and package, and
 * treats a result of 0 as granted; any lookup or call failure gives false.
 */
fun isAccessDraw(context: Context): Boolean {
    (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).run {
        val appOpsClass = javaClass
        try {
            val checkOp = appOpsClass.getMethod("checkOp", *arrayOf(Int::class.java, Int::class.java, String::class.java))
            checkOp?.let {
                return (it(this, 24, Binder.getCallingUid(), context.packageName) as Int) == 0
            }
        } catch (e: Exception) {
        }
    }
    return false
}

/**
 * Nothing happens unless isMIUI is true; otherwise two editor activities are tried in turn, then
 * the app details settings screen.
 */
fun askAccessDrawMIUI(activity: Activity) {
    if (isMIUI())
        try {
            Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                putExtra("extra_pkgname", activity.packageName)
                activity.startActivityForResult(this, REQ_DRAW)
            }
        } catch (e: Exception) {
            try {
                Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                    setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                    putExtra("extra_pkgname", activity.packageName)
                    activity.startActivityForResult(this, REQ_DRAW)
                }
            } catch (e1: Exception) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivityForResult(intent, REQ_DRAW)
            }
        }
}


fun askAccessDraw(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        // Below API level M nothing is started and no result is delivered.
        activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), REQ_DRAW)
}

fun requestDraw(activity: Activity) {
    if (isMIUI())
        askAccessDrawMIUI(activity)
    else
        askAccessDraw(activity)
}

fun checkDraw(context: Context): Boolean = if (isMIUI()) {
    isAccessDraw(context)
} else {
    // Below API level M overlay drawing needs no grant, so this is true there.
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
}

/**
 * The JVM name keeps this extension from clashing with the function of the same name and parameter
 * type.
 */
@JvmName("hasReadWriteExternalOf")
fun Context.hasReadWriteExternal() = hasReadWriteExternal(this)

@JvmName("requestReadWriteExternalOf")
fun Activity.requestReadWriteExternal(req: Int = RE_READ_WRITE_EXTERNAL) = requestReadWriteExternal(this, req)

