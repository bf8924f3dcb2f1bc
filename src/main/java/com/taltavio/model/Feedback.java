/*
 * Feedback form data holding name, email, body and a topic from a fixed enum. Each topic holds two
 * string resource ids, one for its on-screen label and one for the value matched by
 * setTopic(String); both are resolved through the application context on every call.
 */
package com.taltavio.model;

import com.taltavio.R;

import us.beacondigital.utils.ServiceLocator;

public class Feedback extends BaseEntity {
	// String Keys
	public static class Keys extends BaseEntity.Keys {
		public static final String FEEDBACK = "feedback";
		public static final String NAME = "name";
		public static final String EMAIL = "email";
		public static final String TOPIC = "feedback_type";
		public static final String BODY = "body";
		/**
		 * Nested form parameter names, e.g. PARAM_TOPIC is "feedback[feedback_type]".
		 */
		public static final String PARAM_NAME = FEEDBACK + "[" + NAME + "]";
		public static final String PARAM_EMAIL = FEEDBACK + "[" + EMAIL + "]";
		public static final String PARAM_TOPIC = FEEDBACK + "[" + TOPIC + "]";
		public static final String PARAM_BODY = FEEDBACK + "[" + BODY + "]";
	}
	
	// Feedback Topic
	public enum Topic {
		BLOGGER (R.string.label_feedback_type_blogger, R.string.feedback_type_blogger),
		EMPLOYMENT (R.string.label_feedback_type_employment, R.string.feedback_type_employment),
		MOBILE (R.string.label_feedback_type_mobile, R.string.feedback_type_mobile),
		OWNER_CLAIM (R.string.label_feedback_type_claim, R.string.feedback_type_claim),
		OWNER_GENERAL (R.string.label_feedback_type_owner, R.string.feedback_type_owner),
		BIZ (R.string.label_feedback_type_biz, R.string.feedback_type_biz),
		PRESS (R.string.label_feedback_type_press, R.string.feedback_type_press),
		NOT_CLOSED (R.string.label_feedback_type_not_closed, R.string.feedback_type_not_closed),
		SALES (R.string.label_feedback_type_sales, R.string.feedback_type_sales),
		GENERAL (R.string.label_feedback_type_general, R.string.feedback_type_general);
		
		// Instance Data
		private int labelId;
		private int valueId;
		
		Topic(int labelId, int valueId) {
			this.labelId = labelId; 
			this.valueId = valueId;
		}

		// Display Methods
		public String getLabel() {
			return ServiceLocator.getAppContext().getString(this.labelId);
		}
		
		public String getValue() {
			return ServiceLocator.getAppContext().getString(this.valueId);
		}
	}
	
	// Instance Data
	public Topic topic = Topic.GENERAL;
	public String name;
	public String email;
	public String body;

	// Topic Setter
	public void setTopic(int position) {
		// Wraps the index modulo the ten topics, e.g. position 12 picks index 2, MOBILE; position
		// must not be negative.
		this.topic = Topic.values()[(position % Topic.values().length)];
	}

	public void setTopic(String topic) {
		// Matches the resolved value strings ignoring case; no match, or a null topic, leaves the
		// current topic, which starts as GENERAL.
		for (Topic item : Topic.values()) {
			if (item.getValue().equalsIgnoreCase(topic)) {
				this.topic = item;
				break;
			}
		}
	}
}
