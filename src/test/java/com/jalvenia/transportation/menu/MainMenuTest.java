/*
 * Drives the main screen's overflow menu through the host and checks what each item does. Share,
 * Contact support and Privacy policy are checked on the last intent the host recorded in
 * sentToOtherApps. Settings and the return to the main screen are checked on the activity now
 * shown. Share first needs an app registered with Robolectric's package manager that takes
 * text/plain sends, because that app's label is the second menu choice.
 */
package com.jalvenia.transportation.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.settings.SettingsActivity;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AgencyUtil;

import org.junit.Test;

public class MainMenuTest extends HostedTest {

    /**
     * Reads the newest intent sent out of the app; if none was sent, get(-1) throws.
     */
    private Intent lastSent() {
        return host.sentToOtherApps.get(host.sentToOtherApps.size() - 1);
    }

    @Test
    public void shareListSendsTheStoreLinkAsPlainText() throws Exception {
        // A messaging app on the device that takes shared text.
        ResolveInfo messages = new ResolveInfo();
        // The label "Messages" is the text picked from the share menu below.
        messages.nonLocalizedLabel = "Messages";
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "com.example.messages";
        messages.activityInfo.name = "com.example.messages.ShareActivity";
        messages.activityInfo.applicationInfo = new ApplicationInfo();
        messages.activityInfo.applicationInfo.packageName = "com.example.messages";
        host.launch();
        // Registered after launch, because it needs the launched activity's package manager; it
        // matches an ACTION_SEND intent of type text/plain.
        shadowOf(host.activity().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);

        host.perform("menu Share");
        host.perform("menu Messages");

        Intent sent = lastSent();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The send goes to the chosen app's package.
        assertEquals("com.example.messages", sent.getComponent().getPackageName());
        // The shared text is the store listing link for the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvenia.transportation.sfmuni",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactSupportOffersAMailToSupportWithTheSubject() throws Exception {
        host.launch();
        host.perform("menu Contact support");

        // The mail intent is wrapped in a chooser titled "Contact support" and is read back from
        // EXTRA_INTENT.
        Intent chooser = lastSent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Contact support", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Address and subject are percent-encoded in the mailto URI: '@' becomes %40 and each
        // space %20.
        assertEquals("mailto:support%40example.com?subject=Regarding%20SF%20Bus%20Times", mail.getDataString());
    }

    @Test
    public void privacyPolicyOpensItsPageInTheBrowser() throws Exception {
        host.launch();
        host.perform("menu Privacy policy");

        assertEquals(Intent.ACTION_VIEW, lastSent().getAction());
        // The expected page is AgencyUtil's URL, so the test follows whatever URL it returns.
        assertEquals(Uri.parse(AgencyUtil.getPrivacyPolicyUrl()), lastSent().getData());
    }

    @Test
    public void settingsShowThemeAndTextSizeAndReturnToTheMainScreen() throws Exception {
        host.launch();
        host.perform("menu Settings");

        assertTrue(host.activity() instanceof SettingsActivity);
        String screen = host.screenText();
        // Before any change, the theme is Light and the text size is Medium.
        assertTrue(screen, screen.contains("Theme\nCurrent Theme: Light\n"));
        assertTrue(screen, screen.contains("Text size\nCurrent Text Appearence: Medium\n"));

        // Each setting takes two taps: the setting itself, then the option in the list it opens.
        host.perform("tap Theme");
        host.perform("tap Dark");
        host.perform("tap Text size");
        host.perform("tap Large");
        screen = host.screenText();
        assertTrue(screen, screen.contains("Current Theme: Dark\n"));
        assertTrue(screen, screen.contains("Current Text Appearence: Large\n"));

        // Back returns from Settings to the main screen.
        host.perform("back");
        assertTrue(host.activity() instanceof BusScheduleActivity);
    }

    @Test
    public void aNewIntentToTheMainScreenRebuildsItsTabsOnResume() throws Exception {
        host.launch();
        Activity main = host.activity();
        // The activity and its tab fragment are held so they can be compared after the new intent.
        Fragment tabs = ((BusScheduleActivity) main).getSupportFragmentManager().findFragmentById(R.id.my_container);

        // As the home item and the other screens' up buttons bring the main screen back.
        main.startActivity(new Intent(main, BusScheduleActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Settling lets the new intent reach the activity before anything is checked.
        host.settle();

        // The same activity instance is still shown, so no new main screen was created.
        assertSame(main, host.activity());
        Fragment rebuilt = ((BusScheduleActivity) main).getSupportFragmentManager().findFragmentById(R.id.my_container);
        assertTrue(rebuilt instanceof MainTabHolderFragment);
        // The container now holds a new MainTabHolderFragment in place of the old one.
        assertNotSame(tabs, rebuilt);
        // After the rebuild, the title and both tab labels are on screen.
        assertTrue(host.screenText().contains("SF Bus Times\nRoutes\nFavorites\n"));
    }
}
