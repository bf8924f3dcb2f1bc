/*
 * An entity holding three flags read from JSON: whether UGC is disabled, and whether the app is in
 * migration rampdown or is inactive. Each flag starts false.
 */
package com.taltavio.model;

public class MigrationRampDown extends BaseEntity {

    private Boolean isUGCDisabled = false;
    private Boolean isMigrationRampDown = false;
    private Boolean isMigrationInactive = false;
    
    /**
     * The getters return a boxed Boolean. The fields start false and the setters take a primitive
     * boolean, so these values are never null.
     */
    public Boolean isUGCDisabled() {   
        return isUGCDisabled;  
    }
    
    public void setUGCDisabled(boolean isUGCDisabled) {
        this.isUGCDisabled = isUGCDisabled; 
    }
    
    public Boolean isMigrationRampDown() {
        return isMigrationRampDown;
    }
    
    public void setMigrationRampDown(boolean isMigrationRampDown) {
        this.isMigrationRampDown = isMigrationRampDown;
    }
    
    public Boolean isMigrationInactive() {
        return isMigrationInactive;
    }
    
    public void setMigrationInactive(boolean isMigrationInactive) {
        this.isMigrationInactive = isMigrationInactive;
    }
    
    public static class Keys extends BaseEntity.Keys {

        public static final String MIGRATION_DISABLE_UGC = "migration_disable_ugc";
        public static final String MIGRATION_APP_RAMPDOWN = "migration_rampdown";
        public static final String MIGRATION_APP_INACTIVE = "migration_inactive";
    }
    
}
