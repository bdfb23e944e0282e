/*
 * Checks with Robolectric that a password encrypted with the login screen's key and init vector
 * decrypts unchanged with the main screen's pair, that encrypting the same text twice gives the
 * same stored value, and that decrypting text that is no cipher text gives null.
 */
package com.welvador.eyeagile.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.welvador.eyeagile.common.activity.LoginActivity;
import com.welvador.eyeagile.common.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored password: what the login screen encrypts, the workspace switch must decrypt. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionDecryptionAESTest {

    @Test
    public void loginAndMainScreenShareTheKeyAndTheCipherTextRoundTrips() {
        LoginActivity login = new LoginActivity();
        MainActivity main = new MainActivity();
        String stored = EncryptionDecryptionAES.encrypt(login.key, login.initVector, "pä$$ wörd");
        assertNotEquals("pä$$ wörd", stored);
        // Equal input gives equal output here, because the key and the init vector are the same
        // both times.
        assertEquals(stored, EncryptionDecryptionAES.encrypt(login.key, login.initVector, "pä$$ wörd"));
        assertEquals("pä$$ wörd", EncryptionDecryptionAES.decrypt(main.key, main.initVector, stored));
    }

    @Test
    public void textThatIsNoCipherTextGivesNull() {
        LoginActivity login = new LoginActivity();
        assertNull(EncryptionDecryptionAES.decrypt(login.key, login.initVector, "not base64 cipher"));
    }
}
