/*
 * Builds an XML DOM tree in memory and prints it as XML. CreateXMLDocument must run first, because
 * it makes the document and its root, and every other method reaches them through the shared
 * fields. Calling any other method before it fails on a null document. AddElement nests a text
 * element under any given parent, AddAttribute adds one under the root only, and SaveXML writes
 * the whole tree to standard output.
 */
package bradelio;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class cls_write_xml {

    /**
     * Root element created by CreateXMLDocument; AddAttribute always appends here.
     */
    private Element xmlRoot;
    /**
     * Set to the element most recently created by CreateXMLDocument or AddElement.
     */
    private Element xmlElement;
    private Document xmlDocument;
    
    public Document CreateXMLDocument(String strRoot) throws Throwable {
    	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        try {
            xmlDocument = documentBuilder.newDocument();

            Element element = xmlDocument.createElement(strRoot);
            xmlElement = element;
            xmlRoot = element;
            xmlDocument.appendChild(element);
        } catch (Exception err) {
            throw err;
        } finally {
            super.finalize();
        }
        return xmlDocument;

    }

    /**
     * Returns the appended child, so a caller can pass it back as the parent to build deeper
     * levels; for example, AddElement(root, "Item", "5") puts <Item>5</Item> under root.
     */
    public Element AddElement(Element xmlParentElement, String strElementName, String str) throws Throwable {
        Element functionReturnValue = null;
        Element xmlCurrElement = null;
        try {
            xmlCurrElement = xmlDocument.createElement(strElementName);
            xmlElement = xmlCurrElement;
            functionReturnValue = (Element) xmlParentElement.appendChild(xmlCurrElement);
            functionReturnValue.setTextContent(str);
        } catch (Exception err) {
            throw err;
        } finally {
            super.finalize();
        }
        return functionReturnValue;
    }
  
    /**
     * Adds a child element, not an attribute, named Element1 with Data as its text, always
     * directly under the root.
     */
    public void AddAttribute(String Element1,String Data){
        Element em = xmlDocument.createElement(Element1);
        em.appendChild(xmlDocument.createTextNode(Data));
        xmlRoot.appendChild(em);
     }
    
    public void SaveXML() throws TransformerException {
    	TransformerFactory transformerFactory = TransformerFactory.newInstance();
    	 Transformer transformer = transformerFactory.newTransformer();
    	 DOMSource source = new DOMSource(xmlDocument);
    	 // A transformer with no stylesheet copies the tree unchanged, so the output is the
    	 // document as built, written to System.out rather than to a file.
    	 StreamResult result =  new StreamResult(System.out);
    	 transformer.transform(source, result);
    }

    //----------------------------------------------------------------------
    public void dispose() {
        // Cleanup is done natively; finalize also routes here when the object is collected.
        disposeNative();
    }

    @Override
    protected void finalize() {
        dispose();
    }

    private native void disposeNative();

}
