// Stand-in for Google Play services' GoogleApiClient: the handle that the game-services calls take.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
