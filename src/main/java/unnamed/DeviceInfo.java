/*
 * Facts about the phone that the sign-in request carries to the server, in the order they were
 * registered, separated by semicolons.
 */
package unnamed;

public final class DeviceInfo {
    private static StringBuffer info = new StringBuffer();

    public static void register(String value) {
        info.append(info.length() > 0 ? ";" : "").append(value);
    }

    public static String getInfo() {
        return info.toString();
    }
}
