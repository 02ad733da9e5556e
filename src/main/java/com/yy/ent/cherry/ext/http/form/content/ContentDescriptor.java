package com.yy.ent.cherry.ext.http.form.content;

/**
 * Describes the content of a body part; ContentBody adds how it is written. Nothing in the app
 * asks a part for its description, so no member is declared yet.
 */
public interface ContentDescriptor {
}
