/*
 * Maps one row of the CategoryDTO table; the title is the primary key, so two categories with the
 * same title are stored as one row.
 */
package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A catalogue category, keyed by its title.
 */
@DatabaseTable(tableName = "CategoryDTO")
public class CategoryDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(id = true)
    public String title;

    public CategoryDTO() {
    }
}
