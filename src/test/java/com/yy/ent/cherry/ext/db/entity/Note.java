/*
 * OrmLite maps this class to the note table, with id as a primary key set by hand and text as a
 * plain column.
 */
package com.yy.ent.cherry.ext.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Table that DbManager finds by scanning this package. */
@DatabaseTable(tableName = "note")
public class Note {
    @DatabaseField(id = true)
    public long id;
    @DatabaseField
    public String text;
}
