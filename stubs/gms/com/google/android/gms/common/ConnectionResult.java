/* Stand-in for Play services' connection result (see Auth): the stand-in never fails to connect. */
package com.google.android.gms.common;

public class ConnectionResult {
}
