/*
 * Checks that verify reports a separate message key for each way a name and key pair can fail: an
 * empty name, a null key, a key that is too short, and a full-length key that does not check out.
 * The empty name is paired with a full-length key, so the name error is reported even when the
 * key's length is right.
 */
package com.daltevex.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LicenseModelTest {

    @Test
    void noLicenceVerifies() {
        assertEquals("action.register.empty.username", new LicenseModel("", "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z0123").verify().getMessageKey());
        assertEquals("action.register.empty.key", new LicenseModel("Jane Doe", null).verify().getMessageKey());
        assertEquals("action.register.invalid.length", new LicenseModel("Jane Doe", "ABCDE-FGHIJ").verify().getMessageKey());
        assertEquals("action.register.invalid.key", new LicenseModel("Jane Doe", "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z0123").verify().getMessageKey());
    }
}
