/* Stand-in for Google's ad request (see AdListener). */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
