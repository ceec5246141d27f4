package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One question and answer of the help info.
 */
public class QA implements Serializable {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
