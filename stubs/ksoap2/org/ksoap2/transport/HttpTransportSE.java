/*
 * Stand-in for ksoap2's HttpTransportSE, written from myService.RequestService: POSTs the envelope to
 * the service address with java.net.HttpURLConnection (so http.proxyHost/http.proxyPort apply) and
 * hands the reply to the envelope. Throws on connection errors, HTTP errors and SOAP Faults.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.write().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                InputStream err = connection.getErrorStream();
                // a Fault in the error body is thrown as SoapFault by parse
                if (err != null)
                    envelope.parse(err);
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            envelope.parse(in);
            in.close();
        } finally {
            connection.disconnect();
        }
    }
}
