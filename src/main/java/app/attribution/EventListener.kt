package app.attribution

import org.json.JSONObject

/**
 * Receives the events the attribution SDK reports about itself, for the app to track.
 */
interface EventListener {
    /**
     * Called with the event's name and its data as a JSON object.
     */
    fun onEvent(eventName: String, eventData: JSONObject)
}
