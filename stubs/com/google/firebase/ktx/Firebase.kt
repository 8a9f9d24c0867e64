/*
 * Stand-in for com.google.firebase.ktx.Firebase (Firebase is not served here): the receiver of
 * the Firebase.analytics and Firebase.remoteConfig extensions.
 */
package com.google.firebase.ktx

object Firebase
