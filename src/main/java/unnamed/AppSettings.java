/*
 * The user's own setting, kept across starts in the record store "settings": whether the friend
 * lists load their pictures.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class AppSettings {
    private static AppSettings instance;
    public boolean showImage = true;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
            try {
                RecordStore store = RecordStore.openRecordStore("settings", true);
                if (store.getNumRecords() > 0) {
                    instance.showImage = store.getRecord(1)[0] == '1';
                }
                store.closeRecordStore();
            } catch (Exception e) {
                // nothing stored yet: the default stays
            }
        }
        return instance;
    }

    public void save() {
        byte[] data = { (byte) (this.showImage ? '1' : '0') };
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, 1);
            } else {
                store.addRecord(data, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
