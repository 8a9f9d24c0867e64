package app.tracking

import android.app.Application
import android.content.SharedPreferences
import android.os.Looper
import app.prefs.AppPrefs
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.unity3d.player.UnityPlayer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.track.source.core.SdkHolder
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/*
 * Shared by the tracking tests. Robolectric builds a new Application for each test but keeps the
 * app's singletons for the whole run, so a test first puts back the state it relies on.
 */

internal val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * set(null, value) writes a static field. isAccessible lets it reach private ones.
 */
internal fun setStatic(owner: Class<*>, name: String, value: Any?) =
    owner.getDeclaredField(name).run { isAccessible = true; set(null, value) }

/** Runs the main looper, its clock moved on by [step] each round, until [done] holds (10 s at most). */
internal fun waitUntil(step: Duration = Duration.ZERO, done: () -> Boolean) {
    // Bounded by wall-clock time, not looper time, because background threads run in real time.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // With the default zero step, idleFor runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(step)
        // The short sleep gives background threads a chance to answer between rounds.
        Thread.sleep(10)
    }
}

/** Lets [seconds] of main-looper time pass, with real time for background threads to answer. */
internal fun settle(seconds: Int) = repeat(seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    Thread.sleep(20)
}

/** A fresh install for the attribution SDK: nothing stored or cached; the app's listeners stay. */
internal fun clearAttribution() {
    // commit, not apply, so the clear is finished before the restore reads preferences.
    SdkHolder.instance.core.preferences.edit().clear().commit()
    restartAttribution()
}

/** What a restart leaves of the attribution: what its preferences hold, read back. */
internal fun restartAttribution() =
    SdkHolder.Core::class.java.getDeclaredField("restored").run { isAccessible = true; set(SdkHolder.instance.core, false) }

/** Starts ThinkingData as a new process does, with the key_need_init_ta_sdk switch set or unset. */
internal fun startTracking(switchSet: Boolean) {
    // The app never writes the switch: runs and tests set it, else it stays unset.
    if (switchSet) {
        AppPrefs.instance.putPref("key_need_init_ta_sdk", true).apply()
    } else {
        // Unset means removed, not false, so the key is taken out of the backing preferences
        // directly.
        val prefs = AppPrefs.PrefsStore::class.java.getDeclaredField("prefs").run { isAccessible = true; get(AppPrefs.instance) }
        (prefs as SharedPreferences).edit().remove("key_need_init_ta_sdk").commit()
    }
    // Clears ThinkingTracker's cached state so initTracking runs as it would in a new process.
    setStatic(ThinkingTracker::class.java, "taSdk", null)
    setStatic(ThinkingTracker::class.java, "initialized", false)
    ThinkingTracker.cachedEnabled = null
    SdkBootstrap.initTracking(app)
}

/** What the ThinkingData stand-in recorded since [mark]. */
internal object TaLog {
    /**
     * Index into the recorded lines. since() skips the lines before it.
     */
    private var from = 0

    /**
     * Before anything has started, the static instance is null, and then nothing counts as
     * recorded.
     */
    private fun all(): List<String> =
        (ThinkingAnalyticsSDK::class.java.getDeclaredField("instance").run { isAccessible = true; get(null) }
            as ThinkingAnalyticsSDK?)?.recorded ?: emptyList()

    fun mark() {
        from = all().size
    }

    /** Lines recorded as [what] ("track buy_return", "user_set"...): time stamp to the rest of the line. */
    fun since(what: String): List<Pair<Long, String>> = all().drop(from).mapNotNull { line ->
        val rest = line.substringAfter(' ')
        // For "1000 user_set {"vip":1}" with what = "user_set", this gives 1000 to {"vip":1}.
        if (rest.startsWith("$what ")) line.substringBefore(' ').toLong() to rest.removePrefix("$what ") else null
    }
}

/** The messages sent to Unity's [method], oldest first. */
internal fun unitySent(method: String): List<String> = UnityPlayer.getSentMessages()
    .filter { it.startsWith("UnitySendMessage MainCanvas.$method(") }
    .map { it.substringAfter('(').dropLast(1) }

/** A local HTTP server on 127.0.0.1 giving every request the raw [response]; it keeps each request's target. */
internal class LocalServer(private val response: String) : Closeable {
    /**
     * Port 0 picks a free port; 50 is the accept backlog.
     */
    private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    val url = "http://127.0.0.1:${socket.localPort}"
    val requests = CopyOnWriteArrayList<String>()

    init {
        thread(isDaemon = true) {
            // runCatching keeps the loop going after a failed connection. Once the socket is
            // closed, the loop condition ends it.
            while (!socket.isClosed) runCatching {
                socket.accept().use { client ->
                    val reader = client.getInputStream().bufferedReader()
                    // In a request line such as "GET /p?a=1 HTTP/1.1", element 1 is the target.
                    val target = reader.readLine().split(' ')[1]
                    // Reads headers up to the blank line before answering. Bodies are never read.
                    while (!reader.readLine().isNullOrEmpty()) Unit
                    requests.add(target)
                    client.getOutputStream().write(response.toByteArray())
                }
            }
        }
    }

    override fun close() = socket.close()

    companion object {
        // Content-Length counts UTF-8 bytes, not characters.
        fun answer(status: String, body: String) =
            "HTTP/1.1 $status\r\nContent-Length: ${body.toByteArray().size}\r\nConnection: close\r\n\r\n$body"

        /** A chunked body that breaks off: the client gets an I/O error. */
        const val BROKEN = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\nzz\r\n"

        // A target without '?' gives one empty key mapped to an empty value.
        fun query(target: String): Map<String, String> = target.substringAfter('?', "").split('&')
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }
}
