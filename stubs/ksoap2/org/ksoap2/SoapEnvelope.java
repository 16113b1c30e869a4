/*
 * Stand-in for ksoap2's SoapEnvelope, written from myService.RequestService, its only caller: just the
 * SOAP version constant it passes to SoapSerializationEnvelope.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
