package com.base

import android.app.Application
import android.content.Context

open class LibApps : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        // Set before anything else runs, since ShareHelper and the helpers read it.
        context = this
        super.onCreate()
    }
}
