/*
 * Checks the contact screen's two shortcuts under Robolectric. Tapping the mail text must start
 * nothing while no app handles a SENDTO mailto intent. Once a fake mail app with such a filter is
 * registered in the shadow package manager, it must start a chooser that wraps that intent.
 * Tapping the phone text must first request CALL_PHONE. On denial it must toast and start nothing,
 * on grant it must dial, and it must dial straight away when the permission is already held.
 */
package com.fenlavan.inc.cnssap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.fenlavan.inc.cnssap.Activities.Activity_Contact_us;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the mail and phone shortcuts, on the contact screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @Test
    public void mailOpensAChooserOnceAMailAppIsInstalled() {
        Activity_Contact_us activity = Robolectric.buildActivity(Activity_Contact_us.class).setup().get();
        activity.findViewById(R.id.txt_mail).performClick();
        // No handler is registered yet, so the click must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName mailApp = new ComponentName("org.mail.example", "org.mail.example.Compose");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // The component is registered first and then given a SENDTO mailto filter.
        // CATEGORY_DEFAULT is needed because implicit startActivity resolution only matches
        // activities that declare it.
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mailApp, filter);

        activity.findViewById(R.id.txt_mail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT; the part of its mailto address
        // before any ? query must be the support address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@organisation.example", mail.getData().getSchemeSpecificPart().split("\\?")[0]);
    }

    @Test
    public void phoneAsksForCallPermissionThenDials() {
        Activity_Contact_us activity = Robolectric.buildActivity(Activity_Contact_us.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(R.id.txt_tel).performClick();
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Robolectric records a permission request as a started activity with this action; reading
        // it here consumes it, so later getNextStartedActivity calls see only dial intents.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", screen.getNextStartedActivity().getAction());

        // The permission result is fed in by hand with the same request code and permissions,
        // first denied and then granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Vous devez autoriser au système la permission de passer un appel", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getNextStartedActivity());

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertDialer(screen.getNextStartedActivity());

        // With the permission already granted, the click is expected to dial without another
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.txt_tel).performClick();
        assertDialer(screen.getNextStartedActivity());
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
     */
    private static void assertDialer(Intent intent) {
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:+243800000000", intent.getDataString());
    }
}
