/*
 * Stand-in for ksoap2's MarshalBase64, written from myService.RequestService: once registered, byte[]
 * property values are written as base64 text.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope cm) {
        cm.base64 = true;
    }
}
