/*
 * Covers the QR paths end to end. scan clicks the bottom menu's scan item, builds the capture
 * activity from the started intent, and feeds it camera preview frames. It hands the result back
 * to the main activity, which then loads a URL, opens an outside app, or shows a copy dialog.
 * servePicture encodes text as a PNG and serves it, and longPressImage fakes a long press on an
 * image in the page and picks an item from the menu that appears. Every test calls start() after
 * any config change, because the @Before setup has to run before the activity exists.
 */
package com.gardavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gardavex.activity.TestCaptureActivity;
import com.gardavex.network.NetManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/**
 * The QR scanner fed by camera frames, its result in the page, and a long press on an
 * image in the page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest extends AppTest {

    @Before
    public void allowAppAndCamera() {
        answer(NetManager.CODE_SUCCESS);
        // Camera permission is granted before any activity starts, so the scanner can reach the
        // camera without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static BitMatrix qr(String text) throws Exception {
        // The encoder adds a quiet zone, so the 300 by 300 matrix holds the symbol plus a white
        // margin; true marks a dark module.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    /** Scans text with the app's scanner, as started from the menu, and hands its result back. */
    private void scan(String text) throws Exception {
        ViewGroup menu = view(R.id.bottomMenu);
        menu.getChildAt(2).performClick(); // @scan
        // The same intent is used to build the scanner and, later, to deliver its result, so the
        // main activity matches the result to its request.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<TestCaptureActivity> scanner = Robolectric.buildActivity(TestCaptureActivity.class, intent).setup();
        // The surface is the first child of the first child of the content view, so a change to
        // the scanner's layout breaks this lookup.
        SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) scanner.get().findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0);
        // Robolectric's fake holder never creates a surface by itself, so each registered callback
        // is told that one was created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The camera is read from the private mCamera field by reflection, so renaming that field
        // breaks the test.
        Field field = TestCaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame in the NV21 layout is width*height luma bytes plus half as many chroma bytes.
        // For example, a 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A flat mid-grey frame has nothing to decode, so the scanner must keep running.
        java.util.Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame); // nothing to find
        assertFalse(scanner.get().isFinishing());

        BitMatrix code = qr(text);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is rewritten, and the chroma stays 128. Pixels outside the
                // matrix are white, so at 640x480 the code sits in the top-left 300x300 corner
                // with dark modules as 0 and light ones as 255.
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.get().isFinishing());
        assertEquals(TestCaptureActivity.RESULT_CODE_SCAN, shadowOf(scanner.get()).getResultCode());
        // The scanner's result code and intent are passed to the main activity as onActivityResult
        // would receive them.
        shadowOf(activity).receiveResult(intent, shadowOf(scanner.get()).getResultCode(),
                shadowOf(scanner.get()).getResultIntent());
    }

    @Test
    public void scannedUrlLoadsInThePage() throws Exception {
        start();
        scan("http://localhost:8080/scanned");
        assertEquals("http://localhost:8080/scanned", shadowOf((WebView) view(R.id.mswebview)).getLastLoadedUrl());
    }

    @Test
    public void scannedSchemeOpensAnOutsideApp() throws Exception {
        start();
        // A handler for the scheme is registered so that the view intent for the scanned link
        // resolves.
        registerOutsideApp("weixin");
        scan("weixin://dl/chat");
        assertEquals("weixin://dl/chat", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void scannedTextShowsDialogWhoseButtonCopiesIt() throws Exception {
        start();
        scan("plain words");
        // Text that is neither a URL nor a registered scheme ends in a SweetAlertDialog; its
        // confirm button copies the text.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("plain words", clipboard.getText().toString());
    }

    private String servePicture(String path, String text) throws Exception {
        BitMatrix code = qr(text);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules become black pixels and light ones white, the same contrast as in
                // the camera frame.
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return serve(path, 200, png.toByteArray());
    }

    /** Long-presses an image of the page and picks an item of the menu that shows. */
    private void longPressImage(String url, int item) {
        WebView page = view(R.id.mswebview);
        shadowOf(page).setHitTestResult(
                org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // true means the app consumed the long press instead of leaving it to the page.
        assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The menu holds exactly two items: index 0 saves the picture, index 1 recognises a code
        // in it, as the tests below use them.
        assertEquals(2, items.getCount());
        items.performItemClick(items.getChildAt(item), item, item);
    }

    @Test
    public void savedPictureIsToastedAndMadeKnownToTheGallery() throws Exception {
        start();
        String url = servePicture("/picture.png", "http://localhost:8080/qr");
        longPressImage(url, 0);
        // Saving runs off the test thread, so the test waits until the media scanner has been
        // handed a path.
        waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(path.endsWith("picture.png") && new java.io.File(path).length() > 0);
        assertEquals("下载完成，保存路径：" + path, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recognisedPictureLoadsItsUrlOrSaysItIsNotOne() throws Exception {
        start();
        // A picture holding a URL makes the page load that URL.
        longPressImage(servePicture("/url.png", "http://localhost:8080/from-picture"), 1);
        WebView page = view(R.id.mswebview);
        waitFor(() -> "http://localhost:8080/from-picture".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("http://localhost:8080/from-picture", shadowOf(page).getLastLoadedUrl());

        // A picture holding plain text only raises a toast, so the test waits on the toast's
        // wording.
        longPressImage(servePicture("/text.png", "just text"), 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("不是网址"));
        assertEquals("扫描结果：just text,不是网址，无法打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheOptionOffTheLongPressIsLeftToThePage() {
        // The option is switched off before start() so that startup reads the changed value.
        config().setSupportLongPressSavePicture(false);
        start();
        WebView page = view(R.id.mswebview);
        shadowOf(page).setHitTestResult(org.robolectric.shadows.ShadowWebView
                .createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://localhost:8080/p.png"));
        // false means the long press is not consumed, so the WebView keeps its default handling
        // and no item menu is built.
        assertFalse(shadowOf(page).getOnLongClickListener().onLongClick(page));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
