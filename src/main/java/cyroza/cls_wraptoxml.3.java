package cyroza;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import obvitia.cls_format;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The annotation covers the ignored boolean from createNewFile. An existing file is still
 * truncated by the FileOutputStream opened next, so each call writes the file from scratch.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class cls_wraptoxml {
    /**
     * Writes one XML file and, if IsValidXMLSize accepts it, calls UploadData. Returns true only
     * when that upload answers with something other than "zipsize_error" or "False". The root
     * holds one FirstChild element, which carries the attributes and at most one SecondChild
     * element.
     */
    private static boolean ConvertToXML(String Filename, String MainTag, String FirstChild, String SecondChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[] SecondChildAttrName, String[] SecondChildAttrVal) throws IOException {
        boolean result = false;
        // Filename is given without extension, because ".xml" is appended here. The file goes
        // under the Upload folder of external storage.
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        // Exceptions from creating or opening the file are thrown to the caller. Only failures
        // after the try begins are caught and turned into a false result.
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // setOutput must come before startDocument, since the serializer has nowhere to write
            // until then.
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            // Both namespace declarations are written as plain attributes with a null namespace.
            // They must follow startTag directly, because attributes are only accepted before any
            // child content.
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            // Every attribute of FirstChild must be written before SecondChild is started. Once a
            // nested tag opens, the parent tag's attribute list is closed.
            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                // The value array is indexed by the name array, so it must be at least as long.
                // Extra values are ignored. A null value becomes an empty attribute, so every name
                // always appears in the output.
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            // A null name array skips SecondChild entirely. An empty, non-null array still writes
            // an empty SecondChild element.
            if (SecondChildAttrName != null) {

                serializer.startTag(null, SecondChild);     //Set child

                //Second Child (Set)
                for (int j = 0; j < SecondChildAttrName.length; j++) {
                    //Attributes of Set
                    String strSecondChildAttrVal = SecondChildAttrVal[j];
                    // The value array is read by position, so SecondChildAttrVal must be at least
                    // as long as SecondChildAttrName. A null value is written as an empty
                    // attribute.
                    if (strSecondChildAttrVal == null) {
                        strSecondChildAttrVal = "";
                    }
                    serializer.attribute(null, SecondChildAttrName[j], strSecondChildAttrVal);
                }

                serializer.endTag(null, SecondChild);
            }

            // Tags close in the reverse order of opening: the innermost child first, then
            // FirstChild, then the root.
            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);
            serializer.endDocument();
            serializer.flush();
            // The stream is closed before the size check, so the check sees the complete file on
            // disk.
            fileos.close();
            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // Any upload answer except these two strings counts as success. If the size check
                // fails or an exception is caught, result keeps its initial false.
                if(retResult.equals("zipsize_error") || retResult.equals("False"))
                    result = false;
                else
                    result = true;
                // This runs whenever the size check passed, whatever the upload answered.
                ClearVariablesForLocalDB();
            }
        } catch (Exception e) {
            Log.d("ConvertToXML method", e.toString());
        }

        return result;
    }

    /**
     * Same document layout as ConvertToXML, but the upload answer is mapped to an int code. The
     * code stays cls_comsvr.NO_ERROR if the size check fails or an exception is caught after the
     * try begins.
     */
    private static int ConvertToXMLRetIntegerResult(String Filename, String MainTag, String FirstChild, String SecondChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[] SecondChildAttrName, String[] SecondChildAttrVal) throws IOException {
        int result = cls_comsvr.NO_ERROR;
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            if (SecondChildAttrName != null) {

                serializer.startTag(null, SecondChild);     //Set child

                //Second Child (Set)
                for (int j = 0; j < SecondChildAttrName.length; j++) {
                    //Attributes of Set
                    String strSecondChildAttrVal = SecondChildAttrVal[j];
                    if (strSecondChildAttrVal == null) {
                        strSecondChildAttrVal = "";
                    }
                    serializer.attribute(null, SecondChildAttrName[j], strSecondChildAttrVal);
                }

                serializer.endTag(null, SecondChild);
            }

            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // intResult keeps -1 only when the answer is not an integer, and then it is never
                // used.
                boolean isResultInteger = cls_format.isInteger(retResult);
                int intResult = -1;
                if(isResultInteger)
                    intResult = Integer.parseInt(retResult);

                if(isResultInteger) {
                    //duplicate found
                    if (intResult == 0) {
                        result = cls_comsvr.DUPLICATE_RECORD_ERROR;
                    }
                    else {
                        result = intResult;
                    }
                }
                else {
                    // A non-integer answer is ZIP_SIZE_ERROR only for the exact text
                    // "zipsize_error". Every other text becomes ERROR.
                    if(retResult.equals("zipsize_error"))
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    else
                        result = cls_comsvr.ERROR;
                }
                // This runs after any upload answer, once the size check has passed.
                ClearVariablesForLocalDB();
            }
        } catch (Exception e) {
            Log.d("ConvertToXML method", e.toString());
        }

        return result;
    }

    /**
     * Variant with no nested element: the root holds one FirstChild carrying only its attributes.
     * Success follows the same rule as ConvertToXML.
     */
    private static boolean ConvertToXMLSingleChild(String Filename, String MainTag, String FirstChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal) throws IOException {
        boolean result = false;
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);
            serializer.endDocument();
            serializer.flush();
            fileos.close();

            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // Both "zipsize_error" and "False" count as failure here, as in ConvertToXML.
                if(retResult.equals("zipsize_error") || retResult.equals("False"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch (Exception e) {
            Log.d("ConvertToXML method", e.toString());
        }

        return result;
    }

    /**
     * Each row j of SecondChildAttrName becomes its own SecondChild element, and rows may differ
     * in length. SecondChildAttrVal must match the names row by row, at least as long in each row.
     */
    private static boolean ConvertToXML2(String Filename, String MainTag, String FirstChild, String SecondChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal) throws IOException {
        boolean result = false;
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            // A null outer array writes no SecondChild. A zero-length row writes an empty
            // SecondChild element.
            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){

                    serializer.startTag( null, SecondChild );     //Set child

                    //Second Child (Set)
                    for (int k = 0; k < SecondChildAttrName[j].length; k++) {
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }

                    serializer.endTag( null, SecondChild );
                }
            }

            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);

            serializer.endDocument();

            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // Only "zipsize_error" counts as failure here; an answer of "False" returns true,
                // unlike ConvertToXML.
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }

        } catch (Exception e) {
            // A caught exception is only printed, and result stays false.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Adds ThirdChild elements after all SecondChild elements, as siblings inside FirstChild. The
     * element order in the file follows the order of these blocks.
     */
    private static boolean ConvertToXML3(String Filename, String MainTag, String FirstChild, String SecondChild,String ThirdChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal,String[][] ThirdChildAttrName, String[][] ThirdChildAttrVal) throws Exception {
        boolean result = false;
        File newxmlfile = new File( Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml" );
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream( newxmlfile );
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput( fileos, "UTF-8" );
            serializer.startDocument( null, true );

            serializer.startTag( null, MainTag );   //root element
            serializer.attribute(null,"xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null,"xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag( null, FirstChild );  //Record

            //First Child (Record)
            for(int i = 0; i < FirstChildAttrName.length; i++){
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if(strFirstChildAttrNameVal == null)
                    strFirstChildAttrNameVal = "";
                serializer.attribute( null, FirstChildAttrName[i], strFirstChildAttrNameVal );
            }

            // Each of the two-dimensional groups may be null on its own to leave out that element
            // kind. The others are still written.
            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){
                    serializer.startTag( null, SecondChild );     //Set child
                    //Second Child (Set)
                    for(int k = 0; k < SecondChildAttrName[j].length; k++){
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }
                    serializer.endTag( null, SecondChild );
                }
            }

            // ThirdChildAttrVal must match ThirdChildAttrName row by row. A null value becomes an
            // empty attribute.
            if (ThirdChildAttrName != null) {
                for(int j = 0; j < ThirdChildAttrName.length; j++){
                    serializer.startTag( null, ThirdChild );     //Third child
                    //Third Child
                    for(int k = 0; k < ThirdChildAttrName[j].length; k++){
                        //Attributes of Third Child
                        String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
                        if(strThirdChildAttrVal == null)
                            strThirdChildAttrVal = "";
                        serializer.attribute( null, ThirdChildAttrName[j][k], strThirdChildAttrVal );
                    }
                    serializer.endTag( null, ThirdChild );
                }
            }

            serializer.endTag( null, FirstChild );
            serializer.endTag( null,MainTag );
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)) {
                String retResult = cls_comsvr.UploadData();
                // Only "zipsize_error" counts as failure, as in ConvertToXML2.
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Extends ConvertToXML3 with FourthChild elements, written after all ThirdChild elements
     * inside FirstChild.
     */
    private static boolean ConvertToXML4(String Filename, String MainTag, String FirstChild, String SecondChild,String ThirdChild, String FourthChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal,String[][] ThirdChildAttrName, String[][] ThirdChildAttrVal,String[][] FourthChildAttrName, String[][] FourthChildAttrVal) throws Exception {
        boolean result = false;
        File newxmlfile = new File( Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml" );
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream( newxmlfile );
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput( fileos, "UTF-8" );
            serializer.startDocument( null, true );

            serializer.startTag( null, MainTag );   //root element
            serializer.attribute(null,"xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null,"xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag( null, FirstChild );  //Record

            //First Child (Record)
            for(int i = 0; i < FirstChildAttrName.length; i++){
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if(strFirstChildAttrNameVal == null)
                    strFirstChildAttrNameVal = "";

                serializer.attribute( null, FirstChildAttrName[i], strFirstChildAttrNameVal );
            }

            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){
                    serializer.startTag( null, SecondChild );     //Set child
                    //Second Child (Set)
                    for(int k = 0; k < SecondChildAttrName[j].length; k++){
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }
                    serializer.endTag( null, SecondChild );
                }
            }

            if (ThirdChildAttrName != null) {
                for(int j = 0; j < ThirdChildAttrName.length; j++){
                    serializer.startTag( null, ThirdChild );     //Third child
                    //Third Child
                    for(int k = 0; k < ThirdChildAttrName[j].length; k++){
                        //Attributes of Third Child
                        String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
                        if(strThirdChildAttrVal == null)
                            strThirdChildAttrVal = "";
                        serializer.attribute( null, ThirdChildAttrName[j][k], strThirdChildAttrVal );
                    }
                    serializer.endTag( null, ThirdChild );
                }
            }

            // A null FourthChildAttrName leaves out FourthChild. Values are read by the same row
            // and column indexes as the names.
            if (FourthChildAttrName != null) {
                for(int j = 0; j < FourthChildAttrName.length; j++){
                    serializer.startTag( null, FourthChild );     //Fourth child
                    //Fourth Child
                    for(int k = 0; k < FourthChildAttrName[j].length; k++){
                        //Attributes of Fourth Child
                        String strFourthChildAttrVal = FourthChildAttrVal[j][k];
                        if(strFourthChildAttrVal == null)
                            strFourthChildAttrVal = "";
                        serializer.attribute( null, FourthChildAttrName[j][k], strFourthChildAttrVal );
                    }
                    serializer.endTag( null, FourthChild );
                }
            }

            serializer.endTag( null, FirstChild );
            serializer.endTag( null,MainTag );
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)) {
                String retResult = cls_comsvr.UploadData();
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch ( Exception e ) {
            // getMessage may be null for some exceptions, and the catch result stays false.
            Log.e("ConvertToXML4:", e.getMessage());
        }
        return result;
    }

    /**
     * Extends ConvertToXML4 with FifthChild elements, written last inside FirstChild. Each group
     * is written in full before the next one starts.
     */
    private static boolean ConvertToXML5(String Filename, String MainTag, String FirstChild, String SecondChild,String ThirdChild, String FourthChild, String FifthChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal,String[][] ThirdChildAttrName, String[][] ThirdChildAttrVal,String[][] FourthChildAttrName, String[][] FourthChildAttrVal,String[][] FifthChildAttrName, String[][] FifthChildAttrVal) throws Exception {
        boolean result = false;
        File newxmlfile = new File( Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml" );
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream( newxmlfile );
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput( fileos, "UTF-8" );
            serializer.startDocument( null, true );

            serializer.startTag( null, MainTag );   //root element
            serializer.attribute(null,"xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null,"xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag( null, FirstChild );  //Record

            //First Child (Record)
            for(int i = 0; i < FirstChildAttrName.length; i++){
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if(strFirstChildAttrNameVal == null)
                    strFirstChildAttrNameVal = "";
                serializer.attribute( null, FirstChildAttrName[i], strFirstChildAttrNameVal );
            }

            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){
                    serializer.startTag( null, SecondChild );     //Set child
                    //Second Child (Set)
                    for(int k = 0; k < SecondChildAttrName[j].length; k++){
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }
                    serializer.endTag( null, SecondChild );
                }
            }

            if (ThirdChildAttrName != null) {
                for(int j = 0; j < ThirdChildAttrName.length; j++){
                    serializer.startTag( null, ThirdChild );     //Third child
                    //Third Child
                    for(int k = 0; k < ThirdChildAttrName[j].length; k++){
                        //Attributes of Third Child
                        String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
                        if(strThirdChildAttrVal == null)
                            strThirdChildAttrVal = "";
                        serializer.attribute( null, ThirdChildAttrName[j][k], strThirdChildAttrVal );
                    }
                    serializer.endTag( null, ThirdChild );
                }
            }

            if (FourthChildAttrName != null) {
                for(int j = 0; j < FourthChildAttrName.length; j++){
                    serializer.startTag( null, FourthChild );     //Fourth child
                    //Fourth Child
                    for(int k = 0; k < FourthChildAttrName[j].length; k++){
                        //Attributes of Fourth Child
                        String strFourthChildAttrVal = FourthChildAttrVal[j][k];
                        if(strFourthChildAttrVal == null)
                            strFourthChildAttrVal = "";
                        serializer.attribute( null, FourthChildAttrName[j][k], strFourthChildAttrVal );
                    }
                    serializer.endTag( null, FourthChild );
                }
            }

            // A null FifthChildAttrName leaves out FifthChild. FifthChildAttrVal must have at
            // least as many rows and columns as the names.
            if (FifthChildAttrName != null) {
                for(int j = 0; j < FifthChildAttrName.length; j++){
                    serializer.startTag( null, FifthChild );     //Fifth child
                    //Fifth Child
                    for(int k = 0; k < FifthChildAttrName[j].length; k++){
                        //Attributes of Fifth Child
                        String strFifthChildAttrVal = FifthChildAttrVal[j][k];
                        if(strFifthChildAttrVal == null)
                            strFifthChildAttrVal = "";
                        serializer.attribute( null, FifthChildAttrName[j][k], strFifthChildAttrVal );
                    }
                    serializer.endTag( null, FifthChild );
                }
            }

            serializer.endTag( null, FirstChild );
            serializer.endTag( null,MainTag );
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)) {
                String retResult = cls_comsvr.UploadData();
                // Only "zipsize_error" counts as failure. result stays false if the size check
                // fails or an exception is caught.
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch ( Exception e ) {
            Log.e("ConvertToXML5:", e.getMessage());
        }
        return result;
    }
}
