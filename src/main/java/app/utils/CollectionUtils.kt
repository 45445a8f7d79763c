package app.utils

import android.content.Context
import com.bumptech.glide.Glide

// The app's Glide instance.
fun getInstance(context: Context): Glide = Glide.get(context)
