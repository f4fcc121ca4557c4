/*
 * Holds the title code, question code, sub-question code and selected option of one radio answer,
 * with a getter and setter for each.
 */
package valronex;

public class RadioObject {
    /**
     * Leaves all four fields null until the setters are called.
     */
    public RadioObject() {
    }

    /**
     * Arguments are stored in the same order as the getters: title, question, sub-question,
     * option.
     */
    public RadioObject(String TitleCode, String QuesCode, String SubQuesCode,
            String RadioOpt) {
        strTitleCode = TitleCode;
        strQuesCode = QuesCode;
        strSubQuesCode = SubQuesCode;
        strRadioOpt = RadioOpt;
    }

    //定义变量
    private String strTitleCode;
    private String strQuesCode;
    private String strSubQuesCode;
    private String strRadioOpt;

    //赋值变量
    public String getTitleCode() {
        return strTitleCode;
    }

    public void setTitleCode(String value) {
        strTitleCode = value;
    }

    public String getQuesCode() {
        return strQuesCode;
    }

    public void setQuesCode(String value) {
        strQuesCode = value;
    }

    public String getSubQuesCode() {
        return strSubQuesCode;
    }

    public void setSubQuesCode(String value) {
        strSubQuesCode = value;
    }

    public String getRadioOpt() {
        return strRadioOpt;
    }

    public void setRadioOpt(String value) {
        strRadioOpt = value;
    }
}
