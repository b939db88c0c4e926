/*
 * The answer to one request: status, headers and body of an open HttpConnection, which close
 * releases.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class HttpResponse {
    private final HttpConnection connection;
    private InputStream in;

    HttpResponse(HttpConnection connection) {
        this.connection = connection;
    }

    public int getStatusCode() throws IOException {
        return this.connection.getResponseCode();
    }

    public String getHeader(String name) throws IOException {
        return this.connection.getHeaderField(name);
    }

    /**
     * The stream is opened on the first call only and then kept, so readText and any caller of
     * openStream read from the same stream, and close knows whether there is one to release.
     */
    public InputStream openStream() throws IOException {
        if (this.in == null) {
            this.in = this.connection.openInputStream();
        }
        return this.in;
    }

    /**
     * The whole body as UTF-8 text.
     */
    public String readText() throws IOException {
        InputStream stream = this.openStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Copies the body one byte at a time until read returns -1 at the end of the stream; an
        // empty body gives an empty array.
        for (int b = stream.read(); b != -1; b = stream.read()) {
            data.write(b);
        }
        return Scheduler.toText(data.toByteArray());
    }

    /**
     * Closes the input stream first, when one was opened, and then the connection.
     */
    public void close() throws IOException {
        if (this.in != null) {
            this.in.close();
        }
        this.connection.close();
    }
}
