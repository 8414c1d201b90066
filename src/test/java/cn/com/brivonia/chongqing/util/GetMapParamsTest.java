/*
 * Checks the request signature from GetMapParams. getSNString sorts keys by ASCII, so "Phone"
 * comes before the lowercase keys and "foo_bar" before "foobar" ('_' is 95, 'b' is 98); it then
 * joins key=value& pairs, appends ak and takes the MD5 of the result.
 */
package cn.com.brivonia.chongqing.util;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class GetMapParamsTest {

    /** Keys sorted in ASCII order, each pair followed by "&", then ak appended, MD5 of the whole. */
    @Test
    public void signsSortedPairsWithKey() {
        Map<String, String> map = GetMapParams.getMap();
        map.put("time", "1700000000");
        map.put("Phone", "13800000000");
        map.put("foo_bar", "3");
        map.put("foobar", "4");
        assertEquals(MD5Util.getMd5Value("Phone=13800000000&foo_bar=3&foobar=4&time=1700000000&ak=YOUR_SIGN_KEY"),
                GetMapParams.getSNString(map));
        // A 32-character result is the hex form of a 128-bit MD5 digest.
        assertEquals(32, GetMapParams.getSNString(map).length());
    }

    @Test
    public void emptyMapSignsKeyAlone() {
        assertEquals(MD5Util.getMd5Value("ak=YOUR_SIGN_KEY"), GetMapParams.getSNString(GetMapParams.getMap()));
    }
}
