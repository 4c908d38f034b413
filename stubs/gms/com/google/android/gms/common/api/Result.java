/* Stand-in for Play services' result type (see Auth). */
package com.google.android.gms.common.api;

public interface Result {
}
