// Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport): POSTs a SOAP envelope over HttpURLConnection and reads the reply.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.createRequestData();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // This stub always sends text/xml with no Accept-Encoding: gzip header, unlike ksoap2,
            // which sends application/soap+xml for SOAP 1.2 envelopes and asks for and unpacks
            // gzip replies.
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The stub puts quotes around any action it is given, while ksoap2 sends a non-null
            // action exactly as given and sends "" only for null.
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            byte[] reply = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
            if (ok) {
                envelope.parseResponse(new ByteArrayInputStream(reply));
                return;
            }
            // An error status counts only if it carries a SOAP fault.
            if (reply.length > 0) {
                try {
                    envelope.parseResponse(new ByteArrayInputStream(reply));
                    if (envelope.bodyIn instanceof SoapFault) {
                        return;
                    }
                } catch (XmlPullParserException e) {
                    // not a SOAP body: reported as a transport failure below
                }
            }
            envelope.bodyIn = null;
            throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in == null) {
            return buffer.toByteArray();
        }
        try {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buffer.toByteArray();
    }
}
