/*
 * Stores one link between a question ID and a POI ID for one language as a Sugar ORM row; both IDs
 * come only from the constructor or a loaded row.
 */
package net.cytenix.museon.models;

import com.orm.SugarRecord;

public class QuestionHasPoiModel extends SugarRecord<QuestionHasPoiModel> {

    private int questionID;
    private int poiID;
    private String language;

    /**
     * Needed by Sugar ORM to create instances for loaded rows.
     */
    public QuestionHasPoiModel(){
        super();
    }

    public QuestionHasPoiModel(int questionID, int poiID, String language){
        super();
        this.questionID = questionID;
        this.poiID = poiID;
        this.language = language;
    }

    public int getQuestionID() {
        return questionID;
    }

    public int getPoiID() {
        return poiID;
    }
}
