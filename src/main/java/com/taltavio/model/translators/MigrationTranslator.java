/*
 * Turns a JSON string into a MigrationRampDown holding three Boolean flags, and filters an entity
 * list down to the items BaseEntityValidator accepts.
 */
package com.taltavio.model.translators;

import com.taltavio.model.BaseEntity;
import com.taltavio.model.MigrationRampDown;
import com.taltavio.model.validators.BaseEntityValidator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import us.beacondigital.utils.JSONHelper;

public class MigrationTranslator {
    
    public static MigrationRampDown getMigration(String data) {
        MigrationRampDown migrationRampDown = new MigrationRampDown();
        // Raw data is stored before parsing, so it is kept even when parsing throws and the flags
        // stay unset.
        migrationRampDown.setJSON(data);
        
        try {
            JSONObject obj = new JSONObject(data);

            // Boxed Booleans go straight to the setters, so whatever JSONHelper returns for a
            // missing key reaches the model unchanged.
            Boolean isAppRampDown = JSONHelper.getBoolean(obj, "migration_rampdown");
            Boolean isAppInactive = JSONHelper.getBoolean(obj, "migration_inactive");
            Boolean isUGCDisabled = JSONHelper.getBoolean(obj, "migration_disable_ugc");

            migrationRampDown.setMigrationInactive(isAppInactive);
            migrationRampDown.setUGCDisabled(isUGCDisabled);
            migrationRampDown.setMigrationRampDown(isAppRampDown);
            
        } catch (Exception e) {

        }
        
        return migrationRampDown;
    }
    
    public static List<BaseEntity> getBaseEntityItems(List<? extends BaseEntity> items) {
        
        // A List<? extends BaseEntity> cannot be used as a List<BaseEntity>, so a new list is
        // built in input order without rejected items; items itself must not be null.
        List<BaseEntity> list = new ArrayList<>();
        
        for (BaseEntity item : items) {
            if (BaseEntityValidator.isValid(item)) {
                list.add(item);
            }
        }
        
        return list;
    }
}
