/*
 * Checks the two pages that show policy text and the failure path of the HTTP helper.
 * assertPageAndBack requires that a page loads the expected URL into the first child of
 * web_view_container, stays open, and finishes once web_backbtn is clicked. The HTTP test runs
 * HttpRequest twice. The first run asks for a path that answers with a script instead of JSON. The
 * second runs with the server stopped. Both times onFailure must receive a message naming the
 * exception.
 */
package com.ralvenor.huanling;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvenor.huanling.activity.PrivacyPolicyActivity;
import com.ralvenor.huanling.activity.TermsActivity;
import com.ralvenor.huanling.http.HttpRequest;
import com.ralvenor.huanling.http.HttpRequestCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTest {

    @Test
    public void policyPageShowsItsUrlAndBackCloses() {
        Intent intent = new Intent(app(), PrivacyPolicyActivity.class).putExtra("url", "http://pt.game.example/privacy.html");
        assertPageAndBack(Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get(), "http://pt.game.example/privacy.html");
    }

    @Test
    public void policyPageWithoutUrlSaysSoAndCloses() {
        // Without a url extra, the policy page shows the missing-link toast and finishes itself
        // during setup.
        Activity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, new Intent(app(), PrivacyPolicyActivity.class)).setup().get();
        assertEquals("缺少配置链接", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void termsPageShowsTheAgreementAndBackCloses() {
        // TermsActivity gets no extra, yet it must load the agreement URL.
        assertPageAndBack(Robolectric.buildActivity(TermsActivity.class).setup().get(), "http://pt.game.example/new_agreement.html");
    }

    @Test
    public void requestFailsWhenTheServerIsDownOrAnswersNoJson() throws Exception {
        // This one-element array lets the anonymous callback hand its result to the test thread.
        // onSuccess writes "success", so an unexpected success fails the contains checks and
        // prints that text.
        final String[] failure = new String[1];
        HttpRequestCallback callback = new HttpRequestCallback() {
            @Override
            public void onSuccess(boolean haveResult, String msg, JSONObject result) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(String errorMsg) {
                failure[0] = errorMsg;
            }
        };
        Callable<Boolean> answered = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        };
        // main.js is a script, not JSON, so with a result expected the request must fail with a
        // message mentioning JSONException.
        new HttpRequest(callback).get("/huanling/res/main.js").setHaveResult(true).setResultRule(false).execute();
        await(answered);
        assertTrue(failure[0], failure[0].contains("JSONException"));

        // The reset makes await(answered) wait for the second request's answer instead of seeing
        // the first one's.
        failure[0] = null;
        server.stop();
        try {
            new HttpRequest(callback).post("/v1/log/tt").setHaveResult(true).setResultRule(false).execute();
            await(answered);
        } finally {
            // The restart sits in finally, so the server is running again even when the await
            // fails.
            startServer();
        }
        assertTrue(failure[0], failure[0].contains("ConnectException"));
    }

    private static void assertPageAndBack(Activity page, String url) {
        ViewGroup container = page.findViewById(R.id.web_view_container);
        assertEquals(url, shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.web_backbtn).performClick();
        assertTrue(page.isFinishing());
    }
}
