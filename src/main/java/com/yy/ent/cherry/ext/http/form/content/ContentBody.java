package com.yy.ent.cherry.ext.http.form.content;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract definition of a content body of a particular content type that can
 * be written to an output stream.
 */
public interface ContentBody extends ContentDescriptor {

    /**
     * Writes body content out to the output stream.
     *
     * @param out output stream to write to
     *
     * @throws IOException in case of an I/O error
     */
    void writeTo(OutputStream out) throws IOException;

    /**
     * Returns body descriptive filename, if available
     *
     * @return The filename of this body part
     */
    String getFilename();

}
