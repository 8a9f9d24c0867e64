// Stand-in for the AppLovin SDK configuration handed to SdkInitializationListener; holds nothing.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
