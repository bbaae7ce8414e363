/*
 * Supplies a random per-install identifier that is created once, saved in private shared
 * preferences and then cached in memory.
 */
package cu.chuoi.huhusdk.ultils

import android.content.Context

import java.util.UUID

object DeviceUtils {

    private const val PREF_UNIQUE_ID = "sdk.cu.chuoi.PREF_UNIQUE_ID"
    private const val NO_ID = "NO_UNIQUE_ID"
    private var uniqueID: String = NO_ID

    /**
     * Synchronized so that two first calls at once cannot create and save two different IDs.
     */
    @Synchronized
    fun getUniqueID(context: Context): String {
        // After the first call, the cached value is returned without reading preferences.
        if (uniqueID == NO_ID) {
            val sharedPrefs = context.getSharedPreferences(
                PREF_UNIQUE_ID, Context.MODE_PRIVATE
            )
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, NO_ID)!!
            if (uniqueID == NO_ID) {
                uniqueID = UUID.randomUUID().toString()
                val editor = sharedPrefs.edit()
                editor.putString(PREF_UNIQUE_ID, uniqueID)
                editor.apply()
            }
        }
        return uniqueID
    }
}
