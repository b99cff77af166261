package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenlavan.inc.cnssap.Dao.UserDao;
import com.fenlavan.inc.cnssap.Memory.Preferences;

import org.junit.Test;

/** Job 2: first login, online. */
public class LoginTest extends AppTestBase {

    @Test
    public void goodCredentialsStoreTheMemberAndOpenHome() {
        login("amukendi", "secret1");
        assertNotNull(UserDao.get("amukendi"));
        assertEquals("amukendi", Preferences.get("USER_NAME"));
        assertEquals("DP1001", Preferences.get("DIR_PAIE"));
        assertEquals("101", Preferences.get("UID"));
    }
}
