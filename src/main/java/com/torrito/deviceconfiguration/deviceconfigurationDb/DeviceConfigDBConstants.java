package com.torrito.deviceconfiguration.deviceconfigurationDb;

/**
 * This file consists all constants used in the Database operations.
 */
public interface DeviceConfigDBConstants
{
    /**
     * Raising this makes onUpgrade drop and recreate the table, discarding every stored
     * configuration.
     */
    String DB_NAME = "taskconfiguration.db";
    int DB_VERSION = 5;
    String TABLE_TASKCONFIGURATION = "table_taskconfiguration";
    String TASKCONFIGURATION_COLUMN_ID = "taskconfiguration_id";
    String TASKCONFIGURATION_COLUMN_INVENTORY_ID = "taskconfiguration_inventory_id";
    String COLUMN_TASKCONFIGURATION_JSON = "taskconfiguration_json";


}
