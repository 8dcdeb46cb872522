/*
 * Immutable holder for a question's vote results: total votes, per-answer models and a feedback
 * text, all fixed at construction.
 */
package net.cytenix.museon.models;

public class AnswerResultModel {

    private int votesTotal;

    /**
     * AnswerFragment reads index 2 and treats a null there as a two-answer question, so this array
     * needs at least three slots.
     */
    private AnswerModel[] answers;

    private String feedback;

    public AnswerResultModel(int votesTotal, AnswerModel[] answers, String feedback){
        this.votesTotal = votesTotal;
        this.answers = answers;
        this.feedback = feedback;
    }

    public int getVotesTotal(){
        return votesTotal;
    }

    public AnswerModel[] getAnswers(){
        return answers;
    }

    public String getFeedback(){
        return feedback;
    }
}
