package app.font

import android.content.res.AssetManager
import android.graphics.Typeface

object TypefaceCache {
    private val cache = HashMap<String, Typeface>()

    /**
     * Loads the font asset at [path] once and returns the same Typeface afterwards.
     */
    @JvmStatic
    fun loadTypeface(assets: AssetManager, path: String): Typeface {
        // A failed load throws and caches nothing, so the next call tries again.
        return cache.getOrPut(path) { Typeface.createFromAsset(assets, path) }
    }
}
