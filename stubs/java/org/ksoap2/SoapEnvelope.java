/*
 * A small stand-in for ksoap2's SoapEnvelope (org.ksoap2.SoapEnvelope), which no package registry
 * serves. It was written from the project's own calls: it only names the SOAP 1.1 version and
 * holds the outgoing and incoming bodies that HttpTransportSE writes and reads.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version the project uses. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public int version;

    /** The request body (a SoapObject) sent by the transport. */
    public Object bodyOut;

    /** The response body read by the transport (a SoapObject). */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
