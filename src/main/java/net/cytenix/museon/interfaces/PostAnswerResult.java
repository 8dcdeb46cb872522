/*
 * Callbacks for an answer post: its JSON result, or a failure.
 */
package net.cytenix.museon.interfaces;

import org.json.JSONObject;

public interface PostAnswerResult {
    void onAnswerPostedSuccess(JSONObject result);

    void onAnswerPostedFailed();
}
