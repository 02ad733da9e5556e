/*
 * A marshallable protocol header that also reports its request uri.
 */
package com.yy.ent.cherry.ext.jsonp;

import com.yy.ent.cherry.ext.protopack.base.Marshallable;

public interface Header extends Marshallable {

    public String uri();

}
