/*
 * Has no fields or members, so only the type itself is meaningful.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnResetColor
