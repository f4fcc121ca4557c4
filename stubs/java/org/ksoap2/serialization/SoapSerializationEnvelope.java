/*
 * A small stand-in for ksoap2's SoapSerializationEnvelope
 * (org.ksoap2.serialization.SoapSerializationEnvelope), which no package registry serves. Written
 * from the project's calls: it carries the request SoapObject out and gives back the first value
 * of the reply (the web method's Result element) through getResponse().
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: parameters are written untyped, in the web method's own namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The reply's value: the first child of the response element, a SoapPrimitive for a simple
     * result or a SoapObject for a structured one; null when the reply holds none.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
