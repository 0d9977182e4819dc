package app.ads.banner;

/**
 * An ad network's error: its message, or its code (-1 when it gives none).
 */
public class AdError2 {
    public String message;
    /**
     * -1 when the network gives no code; message then holds the reason.
     */
    public int errorCode;

    public AdError2(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }
}
