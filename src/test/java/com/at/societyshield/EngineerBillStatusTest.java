/*
 * Tests the engineer-side screens: the bill PDF for a complaint, the request-status form and the
 * timed splash screens. The bill is viewed, downloaded and mailed; the status form uploads
 * remarks, a charge and a photo. Every test runs as engineer 3 through the @Before login.
 * PDFView's private "document" field is read by reflection to see the bytes the bill screen
 * loaded. Camera permission and the image picker are driven through ShadowActivity. The splash
 * helper checks that each splash opens nothing before its delay and opens its next screen once the
 * delay passes.
 */
package com.at.societyshield;

import static android.Manifest.permission.CAMERA;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendStub;

/** The bill, the request status with its photo, and the splash screens. */
public class EngineerBillStatusTest extends JobTest {
    /**
     * The bill address the stub serves for complaint detail 4. Both the download request and the
     * mailed "url" must equal it.
     */
    static final String BILL = "https://server.example/res/bill/4.pdf";

    @Before
    public void engineerLogin() {
        storeLogin("9000000003", "sunil&123", "3", "serviceengineer");
    }

    static viewpdf bill() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), viewpdf.class).putExtra("cmpdetailid", "4");
        return Robolectric.buildActivity(viewpdf.class, in).setup().get();
    }

    static EditText field(AlertDialog d, int id) {
        return d.findViewById(id);
    }

    @Test
    public void billShowsDownloadsAndMailsThePdf() throws Exception {
        viewpdf v = bill();
        // The field is private, so the test opens it with setAccessible to tell when the bytes
        // have arrived.
        Field document = PDFView.class.getDeclaredField("document");
        document.setAccessible(true);
        PDFView pdf = v.findViewById(R.id.pdfView);
        await(() -> {
            try {
                return document.get(pdf) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // ISO-8859-1 maps each byte to exactly one char, so the raw PDF bytes can be searched as
        // text without decoding errors.
        String text = new String((byte[]) document.get(pdf), ISO_8859_1);
        assertTrue(text.startsWith("%PDF") && text.contains("Total: 850"));
        assertEquals(View.GONE, v.findViewById(R.id.pb).getVisibility());

        shadowOf(v).clickMenuItem(R.id.downloadpdf);
        ShadowDownloadManager dm = shadowOf((DownloadManager) v.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        assertEquals(Uri.parse(BILL), shadowOf(dm.getRequest(0)).getUri());
        assertTrue(shadowOf(dm.getRequest(0)).getDestination().getPath().endsWith("/4.pdf")); // a file, not its folder

        shadowOf(v).clickMenuItem(R.id.mailpdf);
        // The mail menu item opens an AlertDialog whose recipient field is filled in with the
        // customer's address.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("asha@example.com", field(d, R.id.mailto).getText().toString());
        d.findViewById(R.id.sendmail).performClick();
        // The dialog closes once the mail has been sent.
        await(() -> !d.isShowing());
        assertEquals("Email sent Succesfully to the Customer.", ShadowToast.getTextOfLatestToast());
        Map<String, String> mail = BackendStub.table("mails").get(0);
        assertEquals("asha@example.com", mail.get("to"));
        assertEquals("Bill for complaint 4", mail.get("subject"));
        assertTrue(mail.get("message").contains("Rs. 850") && mail.get("url").equals(BILL));
    }

    @Test
    public void billFailureStopsTheProgressAndSaysSo() throws Exception {
        BackendStub.table("settings").clear(); // every service now fails (404)
        viewpdf v = bill();
        await(() -> v.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals("Could not retrieve the pdf. Please try after some time.", ShadowToast.getTextOfLatestToast());
        shadowOf(v).clickMenuItem(R.id.downloadpdf); // no bill address known: nothing to fetch
        assertEquals(0, shadowOf((DownloadManager) v.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void mailFormRefusesBadAddressEmptySubjectOrMessage() {
        viewpdf v = bill();
        shadowOf(v).clickMenuItem(R.id.mailpdf);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        int[] ids = {R.id.mailto, R.id.mailsubject, R.id.mailmessage};
        // Each bad value breaks one check: an address with nothing after "@", a subject that is
        // only a space, and an empty message.
        String[] good = {"asha@example.com", "Bill", "Please pay"}, bad = {"asha@", " ", ""};
        for (int i = 0; i < 3; i++) {
            // Round i gives every field its good value except field i, which gets its bad value,
            // so only one check can fail per round.
            for (int j = 0; j < 3; j++) field(d, ids[j]).setText(j == i ? bad[j] : good[j]);
            // Clearing the error first makes the assertion prove this click set it, not an earlier
            // round.
            field(d, ids[i]).setError(null);
            d.findViewById(R.id.sendmail).performClick();
            assertNotNull(field(d, ids[i]).getError());
        }
        // Every round had one bad field, so no round may close the dialog.
        assertTrue(d.isShowing());
    }

    static SE_Request_status status() {
        // Complaint id "2" is the complaint the upload test later reads at row index 1 of
        // "complaints".
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SE_Request_status.class)
                .putExtra("custid", "1").putExtra("compid", "2").putExtra("cmpdid", "2");
        return Robolectric.buildActivity(SE_Request_status.class, in).setup().get();
    }

    static void select(SE_Request_status s, int position) {
        ((Spinner) s.findViewById(R.id.reqstats)).setSelection(position);
        // Idling 100 ms lets the spinner's selection callback run before the caller checks the
        // upload button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void statusUploadOffOnlyOnSelectStatus() {
        SE_Request_status s = status();
        View upload = s.findViewById(R.id.uploadimage);
        // Position 0 is the prompt entry, which keeps the upload button disabled and shows the
        // toast.
        select(s, 0);
        assertFalse(upload.isEnabled());
        assertEquals("Please Select the Work Status", ShadowToast.getTextOfLatestToast());
        // Positions 1 to 4 are real statuses. Each one must enable upload, and going back to 0
        // must disable it again.
        for (int i = 1; i < 5; i++) {
            select(s, i);
            assertTrue(upload.isEnabled());
            select(s, 0);
            assertFalse(upload.isEnabled());
        }
    }

    @Test
    public void statusUploadsRemarksChargeAndPhoto() throws Exception {
        SE_Request_status s = status();
        // Position 3 must store "Completed", which the end of the test checks.
        select(s, 3);
        ((EditText) s.findViewById(R.id.serremarks)).setText("Drain pipe refitted");
        ((EditText) s.findViewById(R.id.secharge)).setText("300");
        ShadowActivity sa = shadowOf(s);
        s.findViewById(R.id.uploadphoto).performClick();
        // Camera is not granted yet, so the first tap only requests it.
        assertEquals(CAMERA, sa.getLastRequestedPermission().requestedPermissions[0]);
        // Reading the started activity removes it from the queue, so the next read returns the
        // picker.
        sa.getNextStartedActivity(); // the permission dialog
        shadowOf(s.getApplication()).grantPermissions(CAMERA);
        s.findViewById(R.id.uploadphoto).performClick();
        // With the permission granted, the second tap starts a chooser that wraps an
        // ACTION_GET_CONTENT Intent.
        Intent pick = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File png = new File(s.getCacheDir(), "photo.png");
        // An 8x8 PNG is written to the cache so the picker result points at a real image file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // receiveResult hands the file back to the screen as if the user had picked it.
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        s.findViewById(R.id.uploadimage).performClick();
        awaitNext(s, SE_completeion_splash.class);
        Map<String, String> c = BackendStub.table("complaints").get(1);
        assertEquals("Completed", c.get("status"));
        assertEquals("300", c.get("charge"));
        assertEquals("Drain pipe refitted", c.get("remarks"));
        // A non-empty photodata shows the image was uploaded with the status.
        assertFalse(c.get("photodata").isEmpty());
    }

    static void splash(Class<? extends Activity> screen, long delayMs, Class<?> next) throws Exception {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        // For a 4000 ms delay, the clock first runs to 3900 ms, where nothing may have started.
        // The next 100 ms reaches the full delay, after which the next screen must start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs - 100));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitNext(a, next);
    }

    @Test
    public void splashScreensOpenTheirNextAfterTheirDelay() throws Exception {
        // The customer and engineer splashes wait 4000 ms, and the completion splash waits 3000
        // ms.
        splash(cust_splash.class, 4000, Cust_Dashboard.class);
        splash(se_splash.class, 4000, SE_Requests.class);
        splash(SE_completeion_splash.class, 3000, SE_Requests.class);
    }
}
