package sdk.track.source.core.prefs

import android.content.SharedPreferences

/**
 * The preferences side of a multi-process preferences file.
 */
interface SharedPreferencesImpl : SharedPreferences
