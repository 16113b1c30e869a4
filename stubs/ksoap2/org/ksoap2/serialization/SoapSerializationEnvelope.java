/*
 * Stand-in for ksoap2's SoapSerializationEnvelope, written from myService.RequestService: writes the
 * SOAP 1.1 request for the operation set with setOutputSoapObject and reads the reply, whose
 * <OpResponse><OpResult> text getResponse gives.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    boolean base64;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    public Object getResponse() {
        return response;
    }

    /**
     * With dotNet the operation element declares the namespace as default, so its children are in it
     * too; otherwise the operation is prefixed and its children carry no namespace.
     */
    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        String op = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        sb.append('<').append(op).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
        for (PropertyInfo p : bodyOut.properties) {
            Object v = p.value;
            String text = v instanceof byte[] && base64 ? Base64.getEncoder().encodeToString((byte[]) v) : v == null ? "" : v.toString();
            sb.append('<').append(p.name).append('>').append(escape(text)).append("</").append(p.name).append('>');
        }
        sb.append("</").append(op).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /**
     * Throws SoapFault when the body holds a Fault, IOException when the reply is no SOAP answer.
     */
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            body = (Element) f.newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
        Element first = firstChild(body);
        if (first != null && first.getLocalName().equals("Fault")) {
            Element code = firstChild(first);
            throw new SoapFault(code == null ? "" : code.getTextContent(), text(first, "faultstring"));
        }
        Element result = firstChild(first);
        if (result == null)
            throw new IOException("No result in SOAP reply");
        response = result.getTextContent();
    }

    private static Element firstChild(Node node) {
        if (node != null)
            for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    return (Element) n;
        return null;
    }

    private static String text(Element parent, String name) {
        Node n = parent.getElementsByTagName(name).item(0);
        return n == null ? "" : n.getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
