/*
 * Carries one mutable newTime value, held as a string rather than a number.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnChangeTimeReceiver(var newTime: String)
