/*
 * A class with no fields, so an instance carries only its type.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnChangeDate
