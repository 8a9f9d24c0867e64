// Stand-in for the Unity Ads SDK's banner size (com.unity3d.services.banners.UnityBannerSize); the app only passes it on.
package com.unity3d.services.banners;

/**
 * Holds no width or height, unlike the SDK's class.
 */
public class UnityBannerSize {
}
