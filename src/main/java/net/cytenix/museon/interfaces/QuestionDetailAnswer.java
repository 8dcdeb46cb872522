/*
 * Callback that receives loaded answer result data for a question.
 */
package net.cytenix.museon.interfaces;

import net.cytenix.museon.models.AnswerResultModel;

public interface QuestionDetailAnswer {
    void onQuestionDetailAnswerDataLoaded(AnswerResultModel result);
}
