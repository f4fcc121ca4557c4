/*
 * A small stand-in for ksoap2's SoapPrimitive (org.ksoap2.serialization.SoapPrimitive), which no
 * package registry serves. Written from the project's calls: a simple value of a SOAP reply,
 * whose toString() gives the text of the element.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
