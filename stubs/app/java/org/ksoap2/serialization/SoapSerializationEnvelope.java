// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization): writes the SOAP 1.1 request, reads <MethodResult> or a Fault.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: the parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's result; throws the fault if the reply was a SOAP fault. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    @Override
    public byte[] createRequestData() throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IOException("no SoapObject to send");
        }
        SoapObject request = (SoapObject) bodyOut;
        String ns = request.getNamespace() == null ? "" : request.getNamespace();
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"").append(XSD).append("\">");
        sb.append("<v:Body>");
        String method = request.getName();
        if (dotNet) {
            sb.append('<').append(method).append(" xmlns=\"").append(escape(ns)).append("\">");
        } else {
            method = "n0:" + method;
            sb.append('<').append(method).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
        }
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        sb.append("</").append(method).append('>');
        sb.append("</v:Body></v:Envelope>");
        return sb.toString().getBytes("UTF-8");
    }

    @Override
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        // This cast ties reading a reply to a SoapObject request held in bodyOut, which ksoap2's
        // parser does not need.
        String method = ((SoapObject) bodyOut).getName();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);

        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        String result = null;
        SoapFault fault = null;
        int responseDepth = -1;
        int event = p.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Unlike ksoap2, which turns the whole reply body into a SoapObject tree, this stub
            // keeps only the first Fault or the text of the first method-named Result element
            // inside the method-named Response element.
            if (event == XmlPullParser.START_TAG && result == null && fault == null) {
                String name = p.getName();
                if ("Fault".equals(name) && ENV.equals(p.getNamespace())) {
                    fault = readFault(p);
                } else if (responseDepth < 0 && (method + "Response").equals(name)) {
                    responseDepth = p.getDepth();
                } else if (responseDepth > 0 && (method + "Result").equals(name)) {
                    result = readText(p);
                }
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == responseDepth) {
                responseDepth = -1;
            }
            event = p.next();
        }
        if (fault != null) {
            bodyIn = fault;
        } else if (result != null) {
            bodyIn = new SoapPrimitive(((SoapObject) bodyOut).getNamespace(), method + "Result", result);
        } else {
            // Where ksoap2's getResponse gives null for a reply body that holds no result, this
            // stub fails the parse instead.
            throw new XmlPullParserException("reply holds no <" + method + "Result> and no Fault");
        }
    }

    /** All text inside the current element; leaves the parser on its end tag. */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        StringBuilder sb = new StringBuilder();
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.TEXT) {
                sb.append(p.getText());
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                return sb.toString();
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of reply");
            }
        }
    }

    private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        String code = null;
        String string = null;
        String actor = null;
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG && p.getDepth() == depth + 1) {
                String name = p.getName();
                String text = readText(p);
                if ("faultcode".equals(name)) {
                    code = text;
                } else if ("faultstring".equals(name)) {
                    string = text;
                } else if ("faultactor".equals(name)) {
                    actor = text;
                }
            } else if (event == XmlPullParser.END_TAG && p.getDepth() == depth) {
                return new SoapFault(code, string, actor);
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of reply");
            }
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
