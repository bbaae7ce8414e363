/*
 * Carries one read-only format string, which must be given at construction.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnChangeFormatDate(val format: String)
