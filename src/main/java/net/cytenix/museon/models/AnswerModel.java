package net.cytenix.museon.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

/**
 * One answer of a question with its stored vote count, persisted through Sugar ORM; questionID is
 * the app's own id of the question.
 */
public class AnswerModel extends SugarRecord<AnswerModel> {
    private int questionID;
    private String answer;
    private long votes;
    private String language;

    /**
     * Share of the votes in whole percent, as the post result gives it; not saved.
     */
    @Ignore
    private long percentage;

    public AnswerModel(){
        super();
    }

    public AnswerModel(int questionID, String answer, long votes, String language){
        super();
        this.questionID = questionID;
        this.answer = answer;
        this.votes = votes;
        this.language = language;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public long getVotes() {
        return votes;
    }

    public void setVotes(long votes) {
        this.votes = votes;
    }

    public long getPercentage() {
        return percentage;
    }

    public void setPercentage(long percentage) {
        this.percentage = percentage;
    }
}
