/*
 * Holds one survey question, its answer and the widget details the survey screen needs, built from
 * raw stored values: a numeric type code, a ';'-separated option string and an input-type keyword.
 * The constructor turns these into enum values and an option list; afterwards only the answer and
 * the contact-name flag can be changed. The screen reads the type, options and input type to
 * choose and fill a widget, and writes the user's choice back through setAnswer.
 */
package cyririo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SurveyQuestion implements Parcelable {
    private String quesCode = "";
    private String question = "";
    private int seq = -1;
    private boolean isMandatory = false;
    private boolean isContactName = false;
    /**
     * Stays NONE when the constructor's type code matches none of the four known codes.
     */
    private QuestionDataType dataType = QuestionDataType.NONE;
    private ArrayList<Object> selectionList = new ArrayList<Object>();
    private String answer = "";
    private InputDataType inputDataType = InputDataType.FREETEXT;
    /**
     * Keywords accepted in the constructor's inputDataType argument; any other value keeps
     * FREETEXT.
     */
    private static final String INT = "int";
    private static final String DECIMAL = "decimal";

    /**
     * Each constant carries the numeric code stored for it, which the constructor matches against
     * its dataType argument.
     */
    public enum QuestionDataType {
        NONE(0),
        Text(1),
        DropDown(2),
        Date(3),
        Option(4);

        private int value = -1;
        QuestionDataType(int dataTypeValue) {
            value = dataTypeValue;
        }

        public int getValue() {
            return value;
        }
    };

    public enum InputDataType {
        FREETEXT,
        NUMBER,
        DECIMAL;
    }

    public SurveyQuestion(String quesCode, String question, int seqId, boolean isMandatory, int dataType, String options, String inputDataType) {
        this.quesCode = quesCode;
        this.question = question;
        this.seq = seqId;
        this.isMandatory = isMandatory;

        // Codes map by value, for example 2 to DropDown; 0 or any unknown code leaves NONE.
        if (QuestionDataType.Text.getValue() == dataType) {
            this.dataType = QuestionDataType.Text;
        } else if (QuestionDataType.DropDown.getValue() == dataType) {
            this.dataType = QuestionDataType.DropDown;
        } else if (QuestionDataType.Date.getValue() == dataType) {
            this.dataType = QuestionDataType.Date;
        } else if (QuestionDataType.Option.getValue() == dataType) {
            this.dataType = QuestionDataType.Option;
        }

        // A null or empty string leaves the list empty; StringTokenizer skips empty tokens, so
        // "a;;b" gives two options.
        if (options != null && !options.isEmpty()) {
            StringTokenizer token = new StringTokenizer(options, ";");

            while(token.hasMoreTokens()) {
                selectionList.add(token.nextToken());
            }
        }

        // The input type is only set for Text questions; every other type keeps FREETEXT whatever
        // keyword is passed.
        if (QuestionDataType.Text.equals(this.dataType)) {
            if (SurveyQuestion.INT.equals(inputDataType)) {
                this.inputDataType = InputDataType.NUMBER;
            } else if (SurveyQuestion.DECIMAL.equals(inputDataType)) {
                this.inputDataType = InputDataType.DECIMAL;
            }
        }
    }

    public String getQuesCode() {
        return this.quesCode;
    }

    public String getQuestion() {
        return this.question;
    }

    public int getSeqId() {
        return this.seq;
    }

    public boolean isMandatory() {
        return this.isMandatory;
    }

    public void setIsContactName(boolean flag) {
        this.isContactName = flag;
    }

    public boolean isContactName() {
        return this.isContactName;
    }

    public QuestionDataType getDataType() {
        return this.dataType;
    }

    /**
     * The live list is returned, so the survey screen's insertion of its placeholder changes this
     * question's options.
     */
    public ArrayList<Object> getSelectionList() {
        return this.selectionList;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public InputDataType getInputDataType() {
        return this.inputDataType;
    }

    @Override
    public String toString() {
        return "quesCode=" + quesCode
                + " question=" + question
                + " dataType=" + dataType
                + " isMandatory=" + isMandatory
                + " selectionList count=" + selectionList.size()
                + " answer=" + answer
                + " inputDataType=" + inputDataType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
