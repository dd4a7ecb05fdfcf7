// Stand-in for ksoap2's SoapEnvelope (org.ksoap2, not on Maven Central): base of a SOAP 1.1 envelope.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    /** What the request body holds. */
    public Object bodyOut;
    /** What the reply body held: a result or a SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request document, UTF-8 encoded. */
    public abstract byte[] createRequestData() throws IOException;

    /** Reads a reply document into bodyIn. */
    public abstract void parseResponse(InputStream in) throws IOException, XmlPullParserException;
}
