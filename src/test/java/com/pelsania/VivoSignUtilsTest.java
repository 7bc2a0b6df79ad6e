/*
 * Pins down Vivo.VivoSignUtils with one fixed order map and one key: which fields go into the
 * signed string, how buildReq encodes values, and that verifySignature turns down a changed value.
 */
package com.pelsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class VivoSignUtilsTest {
    // md5("a=1&b=x y&" + md5("k")): keys sorted, raw values, the key's MD5 appended
    static final String SIGN = "8cb078a50cce14a0cf07a512615223c7";

    /**
     * Built fresh on each call so that one test's changes can't reach another; empty and
     * signMethod are in the map to prove the signer drops them, since SIGN covers only a and b.
     */
    private static Map<String, String> order() {
        Map<String, String> order = new HashMap<>();
        order.put("b", "x y");
        order.put("a", "1");
        order.put("empty", "");
        order.put("signMethod", "MD5");
        return order;
    }

    @Test
    public void getVivoSignSortsKeysAndLeavesOutEmptyValuesAndSignatureFields() {
        Map<String, String> order = order();
        // An old signature must play no part in the new one, so the expected value stays SIGN.
        order.put("signature", "old");
        assertEquals(SIGN, Vivo.VivoSignUtils.getVivoSign(order, "k"));
    }

    @Test
    public void buildReqAppendsTheSignatureAndEncodesValues() {
        String req = Vivo.VivoSignUtils.buildReq(order(), "k");
        // The parts are compared as sets because a HashMap fixes no key order; b shows up
        // form-encoded as x+y, while the signed string used the raw x y.
        assertEquals(new HashSet<>(Arrays.asList("a=1", "b=x+y", "signature=" + SIGN, "signMethod=MD5")),
            new HashSet<>(Arrays.asList(req.split("&"))));
    }

    @Test
    public void verifySignatureRefusesAChangedValue() {
        Map<String, String> order = order();
        order.put("signature", SIGN);
        assertTrue(Vivo.VivoSignUtils.verifySignature(order, "k"));
        order.put("a", "2");
        assertFalse(Vivo.VivoSignUtils.verifySignature(order, "k"));
    }
}
