/*
 * Tests the patch download functions against the ServerTest stub server and a local fake server.
 * The first test covers the download, the reuse of an existing patch, and its removal once the
 * server stops offering it. The second test checks that a patch which fails its checksum, or is
 * named outside the patch folder, is not kept.
 */
package com.fast.mixsdk.patch;

import static com.fast.mixsdk.patch.PatchUtilKt.downLoadPatch;
import static com.fast.mixsdk.patch.PatchUtilKt.getCurrPatchFile;
import static com.fast.mixsdk.patch.PatchUtilKt.getCurrPatchFilePatch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PatchUtilTest extends ServerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void patchIsDownloadedKeptAndRolledBack() throws Exception {
        byte[] dex = "dex 2.0.1".getBytes();
        File served = new File(patches, "patch_2.0.1_fix.dex");
        Files.write(served.toPath(), dex);
        downLoadPatch(context, "2.0.1");
        File patch = getCurrPatchFile(context, "2.0.1");
        assertArrayEquals(dex, Files.readAllBytes(patch.toPath()));
        assertEquals(patch.getAbsolutePath(), getCurrPatchFilePatch(context, "2.0.1"));

        // An unchanged timestamp after the second download shows that the existing file was not
        // rewritten.
        patch.setLastModified(1000);
        downLoadPatch(context, "2.0.1");
        assertEquals(1000, patch.lastModified());

        served.delete();
        downLoadPatch(context, "2.0.1");
        // Once the served file is gone, downloading again leaves no current patch.
        assertNull(getCurrPatchFile(context, "2.0.1"));
    }

    @Test
    public void patchThatFailsItsCheckOrLeavesTheFolderIsRefused() throws Exception {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler's lambda see each new answer. The handler serves
        // that answer for every path, including the file URL.
        String[] answer = {""};
        fake.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        String base = "http://127.0.0.1:" + fake.getAddress().getPort();
        System.setProperty("fast.patch.url", base + "/ask?");
        // No real digest equals "0", so the downloaded file must be rejected and must not be left
        // in the external cache.
        answer[0] = "{\"code\":1,\"data\":{\"type\":1,\"fileUrl\":\"" + base + "/f\",\"filename\":\"patch_3.0.dex\",\"md5\":\"0\"}}";
        downLoadPatch(context, "3.0");
        assertNull(getCurrPatchFile(context, "3.0"));
        assertFalse(new File(context.getExternalCacheDir(), "patch_3.0.dex").exists());

        File outside = new File(PatchUtilKt.getPatchDir(context).getParentFile(), "patch_3.0.dex");
        assertTrue(outside.createNewFile());
        // A file name that steps up out of the patch folder must not touch the file placed beside
        // that folder.
        answer[0] = "{\"code\":1,\"data\":{\"type\":2,\"filename\":\"../patch_3.0.dex\"}}";
        downLoadPatch(context, "3.0");
        assertTrue(outside.exists());
        fake.stop(0);
        // Restores the property that the other tests use.
        System.setProperty("fast.patch.url", server.url() + "/sdk/downloadPatch?");
    }
}
