// Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt here): a handle with no connection.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
