package com.taltavio.model;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * An ownership claim linking a user id and name, with when the claim was created and last updated.
 * Keys are the JSON field names.
 */
public class RestaurantOwner extends BaseEntity implements Serializable {
  public static class Keys extends BaseEntity.Keys {

    public static final String CREATED_AT = "created_at";

    public static final String FIRST_NAME = "first_name";

    public static final String LAST_NAME = "last_name";

    public static final String UPDATED_AT = "updated_at";

    public static final String USER_ID = "user_id";
  }

  /**
   * When the claim was initiated
   */
  public DateTime createdAt;

  /**
   * The first name
   */
  public String firstName;

  /**
   * The last name
   */
  public String lastName;

  /**
   * When the claim was updated
   */
  public DateTime updatedAt;

  /**
   * The id of the user who is the owner
   */
  public int userId;

}
