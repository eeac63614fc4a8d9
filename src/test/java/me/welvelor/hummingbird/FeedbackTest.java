/*
 * Checks the feedback screen, which sends typed text and optional picked pictures to the cloud,
 * and the FAQ screen's link to its help page. Tests log in a fresh account with loggedIn, build
 * the screen with Robolectric, and read what the cloud stored for that uid through
 * cloud.userFiles.feedback. The picture test writes three PNG files to a temp directory and points
 * ImagePicker at it through a system property. It then picks two of them in the picker and hands
 * the picker's result back to the feedback screen through the shadow.
 */
package me.welvelor.hummingbird;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.welvelor.cloud.Accounts;
import me.welvelor.cloud.CloudStandIn;
import me.welvelor.hummingbird.activity.FeedbackNewActivity;
import me.welvelor.hummingbird.activity.QuestionSolveActivity;
import me.welvelor.hummingbird.activity.WebActivity;

import static me.welvelor.hummingbird.PersonalTestHelp.*;
import static me.welvelor.hummingbird.TestCloud.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: feedback with pictures from the picker, and the configuration FAQ. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Kept so the tests can read what the cloud received.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = TestCloud.start();
    }

    @Test
    public void feedbackWithTwoPicturesReachesTheCloud() throws Exception {
        File pictures = Files.createTempDirectory("pictures").toFile();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            // Three blank 300 by 300 RGB PNGs, so picking items 0 and 2 leaves one out.
            ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
        }
        // Set before the picker opens, so the picker lists this directory.
        System.setProperty(ImagePicker.PROPERTY_IMAGE_DIR, pictures.getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
        String uid = loggedIn();
        FeedbackNewActivity feedback = Robolectric.buildActivity(FeedbackNewActivity.class).setup().get();
        type(feedback, R.id.feed_input, "The lamp does not answer");
        RecyclerView grid = (RecyclerView) feedback.findViewById(R.id.recyclerView);
        // The grid's first cell is the add cell, and tapping it starts the picker.
        grid.getChildAt(0).performClick();
        Intent pick = next(feedback, ImageGridActivity.class);
        ImageGridActivity picker = open(pick);
        GridView pictureGrid = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.getWindow()
                .getDecorView().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        shadowOf(pictureGrid).performItemClick(0);
        shadowOf(pictureGrid).performItemClick(2);
        // Taps the picker's view with that label, which sets the result read on the next step.
        tap(showing(picker, "完成"));
        // The result is delivered against the original intent, as startActivityForResult would
        // deliver it.
        shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, grid.getAdapter().getItemCount()); // two pictures and "+"

        click(feedback, R.id.bt_feedback_commit);
        until(feedback::isFinishing);
        // First stored feedback for this uid; its images field is a comma-joined list of URLs.
        JSONObject sent = cloud.userFiles.feedback(uid).get(0);
        assertEquals("The lamp does not answer", sent.getString("content"));
        String[] images = sent.getString("images").split(",");
        assertEquals(2, images.length);
        for (String image : images) {
            // Every URL must answer 200, so the pictures were really uploaded, not only named.
            assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
        }
    }

    @Test
    public void feedbackWithoutPicturesIsSentAsText() throws Exception {
        String uid = loggedIn();
        FeedbackNewActivity feedback = Robolectric.buildActivity(FeedbackNewActivity.class).setup().get();
        type(feedback, R.id.feed_input, "Works well");
        click(feedback, R.id.bt_feedback_commit);
        until(feedback::isFinishing);
        // Without pictures the images field is stored as an empty string.
        assertEquals("", cloud.userFiles.feedback(uid).get(0).getString("images"));
    }

    @Test
    public void emptyFeedbackIsRefusedByTheScreen() throws Exception {
        String uid = loggedIn();
        FeedbackNewActivity feedback = Robolectric.buildActivity(FeedbackNewActivity.class).setup().get();
        click(feedback, R.id.bt_feedback_commit);
        assertEquals(feedback.getString(R.string.activity_feedback_content_null), ShadowToast.getTextOfLatestToast());
        // Waiting and draining the looper gives any request sent despite the toast time to reach
        // the cloud before the emptiness check.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(cloud.userFiles.feedback(uid).isEmpty());
    }

    @Test
    public void theFaqOpensTheHelpPage() throws Exception {
        CommonDeviceBean failed = new CommonDeviceBean();
        // A device whose binding failed with result message "E002" is what the FAQ screen receives
        // under "discover_list".
        failed.setBindResultMsg("E002");
        ArrayList<CommonDeviceBean> list = new ArrayList<>();
        list.add(failed);
        QuestionSolveActivity faq = Robolectric.buildActivity(QuestionSolveActivity.class,
                new Intent().putExtra("discover_list", list)).setup().get();
        click(faq, R.id.click_here_tv);
        Intent help = next(faq, WebActivity.class);
        WebActivity web = open(help);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        // The web view must load exactly the URL passed in the intent's "url" extra.
        assertEquals(help.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
    }

    private static String loggedIn() throws Exception {
        String phone = phone();
        // addUser returns the uid the cloud files feedback under.
        String uid = Accounts.addUser(phone, "secret1");
        logIn(phone, "secret1");
        return uid;
    }

    private static android.view.View showing(ImageGridActivity picker, String text) {
        List<android.view.View> found = new ArrayList<>();
        // findViewsWithText wants an ArrayList<View>; the double cast passes found itself, which
        // is one, so the matches land in it. With no match, get(0) throws.
        picker.getWindow().getDecorView().findViewsWithText((ArrayList<android.view.View>) (List<?>) found, text,
                android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
