/*
 * An opinion entity that pairs a restaurant with a Type. Type maps the integer API codes to named
 * values, and setType converts a raw code through Type.get.
 */
package com.taltavio.model;

public class Opinion extends BaseEntity {
    public static enum Type {

        // API values for Type: 
        // -1 - none [ No Opinion ]
        //  0 - bad  [ Dislike ]
        //  1 - good [ Like ]
        //  2 - favorite
        //  3 - wish list
        //  4 - been there
        //  5 - not interested
        
        None(-1),
        Dislike(0),
        Like(1),
        Favorite(2),
        Wishlist(3),
        BeenThere(4),
        NotInterested(5);

        private int value;

        public int getValue() {
            return value;
        }

        /**
         * A linear search over the values. Any code outside -1..5, such as 7, returns None rather
         * than null.
         */
        public static Type get(int value) {
            Type result = Type.None;

            for (Type t : Type.values()) {
                if (t.getValue() == value) {
                    result = t;
                    break;
                }
            }

            return result;
        }

        Type(int i) {
            this.value = i;
        }
    }

    /**
     * Matches the code of None.
     */
    public static final int DEFAULT_TYPE = -1;
    
    public Type	    type = Type.None;
    public Restaurant	restaurant;
    
    
    //
    // Accessors
    //
    
    public void setType( int value ) {
        type = Type.get(value);
    }
    
    
    /**
     * Json keys
     */
    public static class Keys extends BaseEntity.Keys {
        public static final String Restaurant   = "restaurant";
        public static final String Opinions     = "opinions";
        public static final String Opinion      = "opinion";
        /**
         * The type is read from the JSON field named value.
         */
        public static final String Type         = "value";
    }
}
