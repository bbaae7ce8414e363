/*
 * A field-less class whose instances carry nothing beyond their type.
 */
package com.renlarel.together.lovecounter.beenlove.event

class OnReloadWaveView
