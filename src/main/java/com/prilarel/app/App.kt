package com.prilarel.app

import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat

/** Keeps the application context for ApiClient's settings and for resource colours. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ctx = this
    }

    companion object {
        lateinit var ctx: Context
    }
}

/** The colour of an R.color resource. */
fun tbColor(res: Int): Int = ContextCompat.getColor(App.ctx, res)
