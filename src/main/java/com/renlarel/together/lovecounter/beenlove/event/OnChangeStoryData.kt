/*
 * Bundles a Story, its position and an isAdd flag, compared by value.
 */
package com.renlarel.together.lovecounter.beenlove.event

import com.renlarel.together.lovecounter.beenlove.entity.Story

data class OnChangeStoryData(val item: Story, val position: Int, val isAdd: Boolean)
