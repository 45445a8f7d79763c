package app.utils

import android.content.Context
import com.fendato.utils.GlideApp
import com.fendato.utils.GlideRequests

fun glideWith(context: Context): GlideRequests = GlideApp.with(context)
