/*
 * Streams a multipart/form-data POST body straight into an HttpURLConnection while it is being
 * built. The constructor opens the connection and its output stream at once, so each part is sent
 * as it is added. Calls must come in this order: the constructor, any mix of addFormField and
 * addFilePart, then finish once. Each part is the boundary line, its headers, a blank line, the
 * data and a CRLF. finish writes the closing boundary, requires HTTP 200 and returns the reply
 * body.
 */
package com.belvatia.apifunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A synchronous multipart/form-data POST: add fields and files, then finish() sends it and returns
 * the reply body.
 */
public class MultipartUtility {
    private static final String LINE = "\r\n";
    /**
     * The clock value makes the boundary differ for each instance; no part's data may contain this
     * string.
     */
    private final String boundary = "----BhinmalBook" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream out;
    /**
     * writer wraps out. Text headers go through writer and file bytes go straight to out, so
     * writer is flushed before raw bytes are written, to keep the order on the wire.
     */
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty(Api.HeaderName, Api.HeaderValue);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // getOutputStream connects, so every request header has to be set before this line.
        out = connection.getOutputStream();
        // autoFlush only acts on println, printf and format, so the append chains below flush by
        // hand.
        writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE)
                .append(LINE).append(value).append(LINE);
        writer.flush();
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        // Example: "photo.jpg" is guessed as image/jpeg. An unknown extension gives null, and the
        // part falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE)
                .append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(LINE)
                .append(LINE);
        writer.flush();
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        out.flush();
        // This CRLF ends the file data before the next boundary line.
        writer.append(LINE);
        writer.flush();
    }

    public String finish() throws IOException {
        writer.append("--").append(boundary).append("--").append(LINE);
        // Closing the writer also closes the request stream, which ends the body; no part can be
        // added after this.
        writer.close();
        // Blocks until the server replies. Any status other than 200 disconnects and throws, with
        // nothing read.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned status " + status);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        try {
            copy(in, body);
        } finally {
            in.close();
            connection.disconnect();
        }
        // The reply is decoded with the same charset the request used.
        return body.toString(charset);
    }

    private static void copy(InputStream in, OutputStream to) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            to.write(buffer, 0, read);
        }
    }
}
