/*
 * Pins MD5.hex_md5 to fixed lowercase hex digests, one for a signed request string and one for
 * text with non-ASCII characters, so that signatures sent to the server stay stable.
 */
package com.lansaria.app.util;

import static org.junit.Assert.assertEquals;

import com.lansaria.app.application.AiYiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class SPUtilsTest {

    @Test
    public void signatureIsLowerHexMd5OfUtf8Text() {
        // The form MyPostUtil.commonParameter signs: timestamp first, then the sorted pairs.
        assertEquals("19cf469ab5f9857719b62fbc89af1cdd",
                MD5.hex_md5("timestamp=1700000000000&limit=500&offset=0&token=abc"));
        // With Chinese characters, the digest also fixes which byte encoding the text is hashed
        // in.
        assertEquals("db05ce3a539d62a92fc39ca939764f78", MD5.hex_md5("name=张三"));
    }
}
