/* Stand-in for the InMobi ad SDK's load error (com.inmobi.ads), read by InMobiApi through getMessage(). */
package com.inmobi.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
