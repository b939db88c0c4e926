/*
 * Device settings kept in the record store "config" as key=value records, read once by load.
 * Keys that were never stored give the caller's default.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

public final class Config {
    public static final String defaultLanguage = "en";
    /** Font size choice for pointer devices, a digit 0 to 2. */
    public static final String pointerKey = "pointer";
    /** Font size choice for keypad devices, a digit 0 to 2. */
    public static final String keyKey = "keys";
    /** A switch that the screens read as they are built, on unless stored otherwise. */
    public static final String key = "refresh";
    public static final String enabledValue = "1";
    public static final String defaultValue = "1";
    private static Config instance = new Config();
    private final Hashtable values = new Hashtable();

    public static Config getInstance() {
        return instance;
    }

    public static void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("config", true);
            for (int id = 1; id < store.getNextRecordID(); id++) {
                try {
                    String record = Scheduler.toText(store.getRecord(id));
                    int at = record.indexOf('=');
                    instance.values.put(record.substring(0, at), record.substring(at + 1));
                } catch (Exception e) {
                    // a deleted or malformed record is skipped
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // without a record store every key keeps its default
        }
    }

    public String getString(String key, String defaultValue) {
        String value = (String) this.values.get(key);
        return value == null ? defaultValue : value;
    }
}
