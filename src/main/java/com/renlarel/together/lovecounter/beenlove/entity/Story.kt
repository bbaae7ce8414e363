/*
 * Holds a story; at construction status is computed from date and the background string becomes
 * listBackground, empty when background is empty.
 */
package com.renlarel.together.lovecounter.beenlove.entity

import com.renlarel.together.lovecounter.beenlove.utils.getCountDayOfStory
import java.io.Serializable

data class Story(
    var id: Int,
    var title: String,
    var date: String,
    var body: String,
    var background: String,
    var status: String = getCountDayOfStory(date)
) : Serializable {
    val listBackground: MutableList<String> = mutableListOf()

    init {
        if (isMultiBackground()) {
            // split(String) is literal, so this cuts on the two-character sequence backslash-pipe
            // that isMultiBackground tests for.
            listBackground.addAll(background.split("\\|"))
        } else {
            if(background.isNotEmpty()){
                listBackground.add(background)
            }
        }
    }

    fun equals(other: Story): Boolean {
        return (other.id == id && other.title == title
                && other.date == date
                && other.body == body
                && other.background == background)
    }

    /**
     * Going through the constructor recomputes status from date and rebuilds listBackground
     * instead of copying them.
     */
    fun newInstance(): Story {
        return Story(id, title, date, body, background)
    }

    fun isMultiBackground(): Boolean {
        return this.background.contains("\\|")
    }
}
