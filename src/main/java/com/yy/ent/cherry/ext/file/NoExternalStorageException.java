/*
 * Thrown when createOrGetDataDir finds no usable storage directory.
 */
package com.yy.ent.cherry.ext.file;

public class NoExternalStorageException extends FileRequestException {
}
