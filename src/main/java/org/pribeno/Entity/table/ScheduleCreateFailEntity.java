package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per schedule whose creation failed, keyed by the entity id.
 */
@DatabaseTable(tableName = "ScheduleCreateFail")
public class ScheduleCreateFailEntity {

    @DatabaseField(id = true)
    private String entityID;
}
