// Stand-in for the ad SDK's initialization status, which the app only receives.
package com.google.android.gms.ads.initialization;

/**
 * No methods here, unlike the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
