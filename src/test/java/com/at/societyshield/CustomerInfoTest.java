/*
 * Tests the document check, AMC status and company detail screens. openDocuments logs in customer
 * 2 and marks the document approval as Pending before opening the documents screen. The outcome is
 * then checked through Robolectric's shadow DownloadManager for downloads and through the stub's
 * "users" table for the accept or reject status.
 */
package com.at.societyshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import backend.BackendStub;

/** Documents, AMC status and company details. */
public class CustomerInfoTest extends JobTest {
    /** Ravi (documents Pending) opens his documents from the profile, as Cust_Profile sends. */
    CheckDocument openDocuments() {
        storeLogin("9000000002", "ravi&123", "2", "customer");
        // commit writes synchronously, so the screen built on the next line already reads
        // "Pending".
        RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).edit()
                .putString("udocumentapproval", "Pending").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckDocument.class).putExtra("fromdoc", "0");
        return Robolectric.buildActivity(CheckDocument.class, intent).setup().get();
    }

    @Test
    public void documentsAreListedDownloadedAndAccepted() throws Exception {
        CheckDocument docs = openDocuments();
        RecyclerView list = docs.findViewById(R.id.recyclerView);
        // getChildCount counts only views that have been laid out, so the wait ends once both
        // documents are bound.
        await(() -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        assertEquals("Price List", ((TextView) second.findViewById(R.id.tvdname)).getText().toString());

        // Tapping the second row's download icon should queue exactly one request.
        second.findViewById(R.id.ivdwnsee).performClick();
        ShadowDownloadManager dm = shadowOf((DownloadManager) docs.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        assertEquals("https://backend.example/stub/doc/prices-2.pdf",
                shadowOf(dm.getRequest(0)).getUri().toString());
        // The title holds the document name followed by a run of digits, so it is matched against
        // a pattern rather than a fixed string.
        assertTrue(shadowOf(dm.getRequest(0)).getTitle().toString().matches("Doc_Price List_\\d+\\.pdf"));
        assertTrue(shadowOf(dm.getRequest(0)).getDestination().getPath().endsWith("/prices-2.pdf"));

        // Accepting returns to the dashboard and writes "Accepted" to row 1 of "users", which is
        // customer 2.
        docs.findViewById(R.id.button).performClick();
        awaitNext(docs, Cust_Dashboard.class);
        assertEquals("Accepted", BackendStub.table("users").get(1).get("docstatus"));
    }

    @Test
    public void rejectStoresRejectedAndThenOnlyShowsTheStatus() throws Exception {
        CheckDocument docs = openDocuments();
        docs.findViewById(R.id.button2).performClick();
        await(docs::isFinishing);
        assertEquals("Rejected", BackendStub.table("users").get(1).get("docstatus"));

        // A new screen built from the same Intent shows the rejected state: the action layout is
        // gone and only the status line remains.
        CheckDocument again = Robolectric.buildActivity(CheckDocument.class, docs.getIntent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("Your current document status is :Rejected",
                ((TextView) again.findViewById(R.id.textViewstat)).getText().toString());
    }

    @Test
    public void amcStatusListsProductsAndShowsTheActiveAmcDates() throws Exception {
        storeLogin("9000000001", "asha&123", "1", "customer");
        AMC_Status amc = Robolectric.buildActivity(AMC_Status.class).setup().get();
        Spinner products = amc.findViewById(R.id.amcproduct);
        View from = amc.findViewById(R.id.frmdate);
        // Waits for both the product list and the visible date row before reading either.
        await(() -> products.getCount() == 3 && from.getVisibility() == View.VISIBLE);
        assertEquals("Water Purifier", products.getItemAtPosition(0));
        assertEquals(View.VISIBLE, amc.findViewById(R.id.endate).getVisibility());
        // The dates shown belong to the active AMC of the first product, which the spinner selects
        // by default.
        assertEquals("2024-01-01", ((TextView) amc.findViewById(R.id.amcfromdate)).getText().toString());
        assertEquals("2024-12-31", ((TextView) amc.findViewById(R.id.amctodate)).getText().toString());
    }

    @Test
    public void companyDetailsLoadTheCompanyPage() {
        // No login is stored here, because the page loads without one.
        company_detail company = Robolectric.buildActivity(company_detail.class).setup().get();
        WebView web = company.findViewById(R.id.webcomp);
        assertEquals("https://company.example/", shadowOf(web).getLastLoadedUrl());
    }
}
