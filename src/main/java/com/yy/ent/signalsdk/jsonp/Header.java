/*
 * Adds a uri accessor to the marshalling contract for message headers.
 */
package com.yy.ent.signalsdk.jsonp;

import com.yy.ent.cherry.ext.protopack.base.Marshallable;

public interface Header extends Marshallable {
    /**
     * jsonuri作前缀
     */
    String uri();
}
