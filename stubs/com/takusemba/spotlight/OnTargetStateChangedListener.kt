// A stand-in for Spotlight 1.x (com.takusemba.spotlight), not the real library.
package com.takusemba.spotlight

import com.takusemba.spotlight.target.Target

interface OnTargetStateChangedListener<T : Target> {
    fun onStarted(target: T)
    fun onEnded(target: T)
}
