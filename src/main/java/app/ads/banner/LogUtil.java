package app.ads.banner;

public class LogUtil {
    public static void log(String message) {
        AdLog.log(message, "AppGo");
    }
}
