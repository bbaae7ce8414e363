/*
 * Distinct request codes from 111 to 117, so a returned result can be told apart by its code.
 */
package com.renlarel.together.lovecounter.beenlove.const_

const val REQ_DRAW = 111

const val RE_READ_WRITE_EXTERNAL = 112

const val REQ_PICK_IMAGE = 113

const val REQ_PASS_CODE = 114

const val REQ_CROP = 115

const val REQ_CHANGE_AVATAR = 116

const val REQ_CHANGE_BACKGROUND = 117
