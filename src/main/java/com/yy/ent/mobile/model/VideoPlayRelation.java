/*
 * ORMLite-mapped row in tb_video_play_relation that links a cvoid key to a URL.
 */
package com.yy.ent.mobile.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_video_play_relation")
public class VideoPlayRelation implements Serializable{
    /**
     * Marked as the id column, so cvoid is the primary key and each cvoid has at most one row.
     */
    @DatabaseField(id = true)
    private String cvoid;
    @DatabaseField
    private String url;

    public String getCvoid() {
        return cvoid;
    }

    public void setCvoid(String cvoid) {
        this.cvoid = cvoid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Quotes both fields, and a null field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "VideoPlayRelation{" +
                "cvoid='" + cvoid + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
