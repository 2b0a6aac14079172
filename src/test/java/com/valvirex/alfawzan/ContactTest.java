/*
 * Drives the contact form: with a field empty it only toasts, with all four filled it posts them
 * to the test site server behind a progress dialog, and with the site unreachable it toasts a
 * failure once the dialog closes.
 */
package com.valvirex.alfawzan;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valvirex.alfawzan.activities.Av_Contact;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;

import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactTest extends AppTest {

    @Test
    public void theFormNeedsEveryFieldThenPostsTheMessage() throws Exception {
        // Removing the file first leaves only this post in it.
        Files.deleteIfExists(SiteServer.CONTACT_FILE.toPath());
        Av_Contact form = start(Av_Contact.class, new Intent(app, Av_Contact.class));
        ((TextView) form.findViewById(R.id.name)).setText("Ali");
        ((TextView) form.findViewById(R.id.email)).setText("ali@mail.test");
        ((TextView) form.findViewById(R.id.subject)).setText("A question");
        form.findViewById(R.id.btn_send).performClick();
        // An empty message is enough to refuse the send, and no dialog opens.
        assertEquals("Please complete all fields", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((TextView) form.findViewById(R.id.message)).setText("On the night prayer");
        form.findViewById(R.id.btn_send).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        waitFor(() -> !sending.isShowing());
        // One line with every field shows that the post carried all four values the form held.
        assertEquals(Arrays.asList("name=Ali mail=ali@mail.test subject=A question message=On the night prayer cid=2"),
                Files.readAllLines(SiteServer.CONTACT_FILE.toPath()));

        siteUp(false);
        form.findViewById(R.id.btn_send).performClick();
        Dialog failing = ShadowDialog.getLatestDialog();
        // The failing send also shows a dialog, which closes before the toast is read.
        waitFor(() -> !failing.isShowing());
        assertEquals("Unable to send message", ShadowToast.getTextOfLatestToast());
    }
}
