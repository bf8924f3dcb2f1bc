/*
 * Maps feedback between its JSON form and the form fields posted to the server. Parsing unwraps an
 * optional "feedback" key and converts the "feedback_type" string to a topic through setTopic.
 */
package com.taltavio.model.translators;

import com.taltavio.model.Feedback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class FeedbackTranslator {

    /**
     * Failures are swallowed, and fields set before the failure stay set, so a partly filled
     * Feedback can be returned.
     */
    public static Feedback getFeedback(String data) {
        Feedback feedback = new Feedback();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("feedback")) {
                obj = JSONHelper.getJSONObject(obj, "feedback");
            }
            feedback.id         = JSONHelper.getInt(obj, "id");
            feedback.name       = JSONHelper.getString(obj, "name");
            feedback.email      = JSONHelper.getString(obj, "email");
            feedback.body       = JSONHelper.getString(obj, "body");

            String topic = JSONHelper.getString(obj, "feedback_type");
            feedback.setTopic(topic);
            
        } catch (Exception e) {

        }
        return feedback;
    }

    public static Map<String, String> getPostParams(Feedback feedback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("feedback[name]", feedback.name);
        params.put("feedback[body]", feedback.body);
        params.put("feedback[email]", feedback.email);
        // feedback.topic must be non-null, because getValue is called on it directly.
        params.put("feedback[feedback_type]", feedback.topic.getValue());
        return params;
    }
}
