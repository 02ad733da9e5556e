/*
 * Round-trips values through Pack and Unpack to pin down the wire format. It also packs a
 * JSONPRequest and reads it back as a JSONPResponse, and checks GenericsUtils' lookup of a
 * superclass type argument. The first test also fixes the buffer size, showing that getBuffer's
 * backing array is exactly the written length.
 */
package com.yy.ent.cherry.ext.protopack;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.ext.jsonp.JSONPRequest;
import com.yy.ent.cherry.ext.jsonp.JSONPResponse;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;
import com.yy.ent.cherry.ext.protopack.util.GenericsUtils;
import com.yy.ent.cherry.ext.protopack.util.ProtocolValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PackTest {

    @Test
    public void packThenUnpackGivesBackTheValues() {
        byte[] big = new byte[1000];
        Arrays.fill(big, (byte) 7);
        Pack pack = new Pack();
        // -1 is written as four 0xFF bytes and read back as the unsigned value 0xFFFFFFFF.
        pack.putInt(-1);
        // The assertions expect combine(36, 1) to give 0x10000024: 36 (0x24) in the low bits and 1
        // at bit 28.
        pack.putInt(ProtocolValue.combine(36, 1));
        pack.putVarbin(new byte[]{1, 2, 3});
        // Each of the two Chinese characters takes 3 UTF-8 bytes, so the string is 9 bytes after
        // its 2-byte length.
        pack.putVarstr("频道abc");
        // The raw bytes go in without a length prefix, so reading them back needs the count from
        // the buffer's remaining size.
        pack.putFetch(big);

        ByteBuffer buffer = pack.getBuffer();
        // 4 + 4 + (2 + 3) + (2 + 9) + 1000，缓冲恰好这么长
        assertEquals(1024, buffer.array().length);
        assertEquals(1024, buffer.remaining());

        Unpack unpack = new Unpack(ByteBuffer.wrap(buffer.array()));
        assertEquals(0xFFFFFFFFL, unpack.popUInt());
        assertEquals(0x10000024L, unpack.popUInt());
        assertArrayEquals(new byte[]{1, 2, 3}, unpack.popVarbin());
        assertEquals("频道abc", unpack.popVarstr());
        // After the earlier pops exactly 1000 bytes remain.
        assertArrayEquals(big, unpack.popFetch(unpack.getOriBuffer().remaining()));
    }

    @Test
    public void jsonpRequestPacksIntoWhatJsonpResponseReads() {
        JsonObject body = new JsonObject();
        body.addProperty("uid", 42);
        Pack pack = new Pack();
        new JSONPRequest("ent/login", "ent/loginRes", body).marshal(pack);

        JSONPResponse response = new JSONPResponse();
        response.unmarshal(new Unpack(pack.getBuffer()));
        // The header's uri and resUri and the JSON body must all survive the trip.
        assertEquals("ent/login", response.getHeader().uri());
        assertEquals("ent/loginRes", response.getHeader().getResUri());
        assertEquals(42, response.getContent().get("uid").getAsInt());
    }

    /**
     * Its generic superclass is ArrayList<String>, so the lookup yields String.
     */
    static class Names extends ArrayList<String> {
    }

    @Test
    public void genericTypeOfSuperclass() {
        assertEquals(String.class, GenericsUtils.getSuperClassGenricType(Names.class));
        // Collections' superclass is plain Object with no type argument, and the lookup falls back
        // to Object.class.
        assertEquals(Object.class, GenericsUtils.getSuperClassGenricType(Collections.class));
    }
}
