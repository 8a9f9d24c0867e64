package app.ad.sdk.core

import ad.mediation.core.AdEventListener
import ad.mediation.core.AdReportListener

/**
 * One listener for a whole request: the ad's lifecycle events and the load reports.
 */
interface AdEventCallback : AdEventListener, AdReportListener
