/*
 * Holds a text, its translation and language as a row of the ORMLite table TranslateDTO, keyed by
 * id; ORMLite uses the empty constructor to build rows.
 */
package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "TranslateDTO")
public class TranslateDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	public String id = "";
	@DatabaseField
	public String text = "";
	@DatabaseField
	public String text_trans = "";
	@DatabaseField
	public String lang = "";

	public TranslateDTO() {
	}

}
