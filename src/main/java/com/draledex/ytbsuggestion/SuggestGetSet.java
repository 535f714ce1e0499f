/*
 * Holds one suggestion as an id string and a display name, both set through the setters by the
 * constructor.
 */
package com.draledex.ytbsuggestion;

public class SuggestGetSet {
	String suggestionName;
	String suggestionId;

	public SuggestGetSet(String suggestionId, String suggestionName) {

		this.setId(suggestionId);
		this.setName(suggestionName);

	}

	public String getId() {
		return suggestionId;
	}

	public String getName() {
		return suggestionName;
	}

	public void setId(String suggestionId) {
		this.suggestionId = suggestionId;
	}

	public void setName(String suggestionName) {
		this.suggestionName = suggestionName;
	}

}
