/*
 * Runs a one-time rewrite of stored JSON preferences, replacing integer shape fields with string
 * names. migrate compares a stored version with VERSION, rewrites the wave shape in "status" and
 * the avatar shape in "firstUser" and "secondUser", then records the version so later calls return
 * early. Each rewrite parses the stored string, drops the integer field, writes a name field and
 * saves the JSON back under the same key.
 */
package com.renlarel.together.lovecounter.beenlove.helper

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.R
import org.json.JSONObject

object MigrateHelper {
    /**
     * A store with no saved version reads as 0, which differs from this value, so it migrates
     * once.
     */
    private const val VERSION: Int = 1

    /**
     * Maps the integer stored in shapeBLM to a name; a value that is not listed falls back to the
     * existing shapeBLMName, or to wave_shape_16.
     */
    private val oldWaveShapeId = mapOf(
        R.drawable.wheel to "wave_shape_0",
        2131231030 to "wave_shape_1",
        2131231039 to "wave_shape_2",
        2131231040 to "wave_shape_3",
        2131231041 to "wave_shape_4",
        2131231042 to "wave_shape_5",
        2131231043 to "wave_shape_6",
        2131231044 to "wave_shape_7",
        2131231045 to "wave_shape_8",
        2131231046 to "wave_shape_9",
        2131231031 to "wave_shape_10",
        2131231032 to "wave_shape_11",
        2131231033 to "wave_shape_12",
        2131231034 to "wave_shape_13",
        2131231035 to "wave_shape_14",
        2131231036 to "wave_shape_15",
        2131231037 to "wave_shape_16",
        2131231038 to "wave_shape_17"
    )
    private val oldAvatarId = mapOf(
        R.drawable.ava_shape_0 to "ava_shape_0",
        R.drawable.ava_shape_1 to "ava_shape_1",
        R.drawable.ava_shape_2 to "ava_shape_2",
        R.drawable.ava_shape_3 to "ava_shape_3",
        R.drawable.ava_shape_4 to "ava_shape_4",
        R.drawable.ava_shape_5 to "ava_shape_5",
        R.drawable.ava_shape_6 to "ava_shape_6",
        R.drawable.ava_shape_7 to "ava_shape_7",
        R.drawable.ava_shape_8 to "ava_shape_8",
        R.drawable.ava_shape_9 to "ava_shape_9",
        R.drawable.ava_shape_10 to "ava_shape_10"
    )

    /**
     * Both helpers catch their own exceptions, so the version is still recorded when parsing
     * fails, and that data is not migrated on a later call.
     */
    fun migrate() {
        val currentVersion = ShareHelper.getInstance().get("currentVersion", 0)
        if (currentVersion == VERSION) {
            return
        }
        migrateShape()
        migrateAvatarShape()

        //set current version migrate
        ShareHelper.getInstance().put("currentVersion", VERSION)
    }

    private fun migrateShape() {
        var status = ShareHelper.getInstance().get("status", "")
        if (status.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(status)
                // -1 is in neither map, so an absent field keeps the stored name, or falls through
                // to the default name.
                var shapeBLMInt = -1
                if (jsonObject.has("shapeBLM")) {
                    val shapeBLM = jsonObject.getString("shapeBLM")
                    // toInt throws on non-numeric text; the catch then skips the save, so "status"
                    // keeps its old content.
                    shapeBLMInt = shapeBLM.toInt()
                }
                jsonObject.remove("shapeBLM")
                jsonObject.put(
                    "shapeBLMName", oldWaveShapeId[shapeBLMInt] ?: jsonObject.optString("shapeBLMName", "wave_shape_16")
                )

                ShareHelper.getInstance().put("status", jsonObject.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun migrateAvatarShape() {
        // Does the same steps as migrateShape for shapeImage, defaulting to ava_shape_0, and saves
        // under the key the JSON was read from.
        val addAvatarData = { key: String, jsonObject: JSONObject ->
            var shapeImageInt = -1
            if (jsonObject.has("shapeImage")) {
                val shapeImage = jsonObject.getString("shapeImage")
                shapeImageInt = shapeImage.toInt()
            }
            jsonObject.remove("shapeImage")
            jsonObject.put("shapeImageName", oldAvatarId[shapeImageInt] ?: jsonObject.optString("shapeImageName", "ava_shape_0"))

            ShareHelper.getInstance().put(key, jsonObject.toString())
        }

        // Both users share one try, so bad JSON in firstUser also skips secondUser, while a
        // failure in secondUser leaves firstUser's saved rewrite in place.
        try {
            val localFirstUser = ShareHelper.getInstance().get("firstUser", "")
            val localAnotherUser = ShareHelper.getInstance().get("secondUser", "")
            if (localFirstUser.isNotEmpty()) {
                addAvatarData("firstUser", JSONObject(localFirstUser))
            }
            if (localAnotherUser.isNotEmpty()) {
                addAvatarData("secondUser", JSONObject(localAnotherUser))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
