/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog

class OnChangeNickName
