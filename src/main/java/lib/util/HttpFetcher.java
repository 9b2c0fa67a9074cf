/*
 * Reads a whole response body into memory with a blocking GET. The connection is opened, checked
 * for status 200, read in 4 KB chunks, and always disconnected.
 */
package lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP GET. */
public final class HttpFetcher {
    /** The response body; throws on a network error or a status other than 200. */
    public byte[] fetch(String address) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and reading each give up after 10 seconds with an IOException.
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try {
            // Any status but 200, such as 204 or 404, throws before the body is read.
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }
}
