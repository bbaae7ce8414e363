/*
 * Creating an instance saves the background to ShareHelper under key_global_background, first
 * adding the asset URL prefix unless isAssetSelected is false.
 */
package com.renlarel.together.lovecounter.beenlove.event

import com.base.data.ShareHelper
import com.renlarel.together.lovecounter.beenlove.helper.FilePathHelper

class OnChangeBackground(path: String, isAssetSelected: Boolean = true) {
    init {
        val background =
            if (isAssetSelected) "${FilePathHelper.prefixAsset}$path"
            else path
        ShareHelper.getInstance()
            .put("key_global_background", background)
    }
}
