/*
 * Makes the random device id (udid) that identifies this phone to the server: 32 hex digits.
 */
package unnamed;

import java.util.Random;

public final class IdGenerator {
    private static IdGenerator instance;
    private static final Random random = new Random(System.currentTimeMillis());

    public static IdGenerator getInstance() {
        if (instance == null) {
            instance = new IdGenerator();
        }
        return instance;
    }

    public static String generateRandomId() {
        StringBuffer id = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            id.append(Integer.toHexString(random.nextInt(16)));
        }
        return id.toString();
    }
}
