/*
 * Maps the UserDTO table with id as its string primary key. ORMLite builds rows through the
 * no-argument constructor and fills the public fields. point holds the user's score as an int.
 */
package com.draledex.dto.client;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The user's profile and points, kept in thv.db.
 */
@DatabaseTable(tableName = "UserDTO")
public class UserDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String firstName;
    @DatabaseField
    public String lastName;
    @DatabaseField
    public String email;
    @DatabaseField
    public String linkAvatar;
    @DatabaseField
    public int point;

    public UserDTO() {
    }
}
