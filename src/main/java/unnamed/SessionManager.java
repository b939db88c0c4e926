/*
 * The phone's session with the server. The device id (udid) and the session key are kept in the
 * record store "session" (record 1 and 2): load opens it, reloadSession reads both, the save
 * methods write one, commit closes it. getAccessToken signs in and brings the three friend lists
 * and any update offer; resetSession unlinks the device. Both answer "OK", "JSON_ERROR" (an
 * answer that is not the expected JSON), "NETWORK_ERROR" (no connection or a status other than
 * 200) or, for the sign-in, "NON_MANDATORY_UPFATE" / "MANDATORY_UPFATE". The server's address is
 * the JAD attribute Server-URL.
 */
package unnamed;

import facebook.WDM;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for the device's session; load must open the record store before reloadSession, commit
 * closes it again, and a save made while it is closed opens and closes it around that one write.
 */
public final class SessionManager {
    private static SessionManager instance;
    private RecordStore store;
    private final HttpClient httpClient = new HttpClient(new HttpTransport());
    public String udid;
    public String sessionKey = "";
    /**
     * The three lists stay null until a sign-in answer carries a key longer than 10 characters;
     * call sets them back to null at the start of every parsed answer.
     */
    public Vector currentFriends;
    public Vector addedFriends;
    public Vector removedFriends;
    public String updateTitle;
    public String updateMessage;
    public String downloadUrl;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static String getServer() {
        String server = WDM.instance.getAppProperty("Server-URL");
        return server != null ? server : "http://apps.vendor.example/who-deleted-me";
    }

    public void load() {
        try {
            this.store = RecordStore.openRecordStore("session", true);
            // Record ids start at 1, so adding empty records until there are two makes ids 1 and 2
            // exist for getRecord and setRecord.
            while (this.store.getNumRecords() < 2) {
                this.store.addRecord(new byte[0], 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadSession() {
        try {
            // A record with no data reads as null and becomes "", so a fresh store gives an empty
            // udid and key; without a prior load the exception is printed and both fields keep
            // their values.
            byte[] id = this.store.getRecord(1);
            this.udid = id == null ? "" : Scheduler.toText(id);
            byte[] key = this.store.getRecord(2);
            this.sessionKey = key == null ? "" : Scheduler.toText(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveUdid() {
        this.save(1, this.udid);
    }

    public void saveSessionKey() {
        this.save(2, this.sessionKey);
    }

    private void save(int record, String value) {
        // Remembers whether this call opened the store, so it closes only what it opened and
        // leaves a store opened by load for commit.
        boolean closed = this.store == null;
        if (closed) {
            this.load();
        }
        try {
            byte[] data = value.getBytes("UTF-8");
            this.store.setRecord(record, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (closed) {
            this.commit();
        }
    }

    public void commit() {
        try {
            // Setting store to null afterwards, even when closing fails, makes the next save
            // reopen it.
            this.store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.store = null;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public String getBase64Udid() {
        // The udid's bytes are Base64-encoded, then percent-encoded, because +, / and = cannot
        // travel raw in the query.
        return encode(base64(this.udid.getBytes()));
    }

    public String getAccessToken() {
        String version = WDM.instance.getAppProperty("MIDlet-Version");
        return this.call("/token?di=" + this.getBase64Udid() + "&v=" + encode(version == null ? "" : version) + "&d=" + encode(DeviceInfo.getInfo()));
    }

    public String resetSession() {
        return this.call("/reset?di=" + this.getBase64Udid());
    }

    /**
     * Asks the server, keeps the session key it sends and, with a signed-in key, the lists and the
     * update offer.
     */
    private String call(String path) {
        String body;
        try {
            HttpResponse response = this.httpClient.request(getServer() + path, "GET", null, null, false);
            try {
                // Any status but 200 counts as NETWORK_ERROR; the finally block still closes the
                // response on this early return.
                if (response.getStatusCode() != 200) {
                    return "NETWORK_ERROR";
                }
                body = response.readText();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            return "NETWORK_ERROR";
        }
        try {
            JSONObject answer = new JSONObject(body);
            // The key is saved before the rest is checked, so an answer that later ends in
            // JSON_ERROR still leaves the new key stored and the lists null.
            this.sessionKey = answer.getString("session_key");
            this.saveSessionKey();
            this.currentFriends = this.addedFriends = this.removedFriends = null;
            // A key of 10 characters or fewer ends with OK and no lists; resetSession's answer
            // takes this same path.
            if (this.sessionKey.length() <= 10) {
                return "OK";
            }
            this.currentFriends = friends(answer.getJSONArray("current"));
            this.addedFriends = friends(answer.getJSONArray("added"));
            this.removedFriends = friends(answer.getJSONArray("removed"));
            // optJSONObject gives null when update is absent, so no offer means OK; once present,
            // title, message, url and mandatory are all required.
            JSONObject update = answer.optJSONObject("update");
            if (update == null) {
                return "OK";
            }
            this.updateTitle = update.getString("title");
            this.updateMessage = update.getString("message");
            this.downloadUrl = update.getString("url");
            return update.getBoolean("mandatory") ? "MANDATORY_UPFATE" : "NON_MANDATORY_UPFATE";
        } catch (JSONException e) {
            return "JSON_ERROR";
        }
    }

    /**
     * Keeps the array's order; an element missing name or pic throws JSONException, which call
     * turns into JSON_ERROR.
     */
    private static Vector friends(JSONArray list) throws JSONException {
        Vector result = new Vector();
        for (int i = 0; i < list.length(); i++) {
            JSONObject friend = list.getJSONObject(i);
            result.addElement(new Friend(friend.getString("name"), friend.getString("pic")));
        }
        return result;
    }

    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    static String base64(byte[] data) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < data.length; i += 3) {
            int n = (data[i] & 0xff) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xff) << 8 : 0) | (i + 2 < data.length ? data[i + 2] & 0xff : 0);
            for (int j = 0; j < 4; j++) {
                // The first two characters of each group are always kept, the third and fourth
                // only when the second and third byte exist, else =: one byte 0x61 gives n =
                // 0x610000, groups 24 and 16, so "YQ==".
                out.append(i + j - 1 < data.length ? BASE64.charAt(n >> 18 - 6 * j & 63) : '=');
            }
        }
        return out.toString();
    }

    /**
     * Percent-encodes all but letters and digits for a query parameter.
     */
    static String encode(String value) {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9') {
                out.append((char) c);
            } else {
                // 0x100 | c always has three hex digits, and dropping the first leaves a
                // zero-padded pair: 0x20 becomes %20, 0x2F becomes %2F.
                out.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
            }
        }
        return out.toString();
    }
}
