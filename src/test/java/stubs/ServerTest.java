package stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the stand-in servers for a test class and points the SDKs at them. */
public abstract class ServerTest {

    protected static StubServer server;
    protected static File patches;

    @BeforeClass
    public static void startServer() throws Exception {
        patches = Files.createTempDirectory("patches").toFile();
        server = new StubServer(0, patches);
        System.setProperty("yl.server", server.url());
        System.setProperty("fast.patch.url", server.url() + "/sdk/downloadPatch?");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
