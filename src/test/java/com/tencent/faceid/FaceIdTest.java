/*
 * Runs the face client's TaskManager against a local Python face server, started once for the
 * class over TLS on a free port. The @BeforeClass method reads the server's first output line for
 * the certificate path, saves the JVM's system properties and default hostname verifier, trusts
 * the certificate through FaceIdExample.trust, and only then builds the shared TaskManager and the
 * random sample files. The @AfterClass method releases the manager, stops the process and restores
 * the properties and verifier. The verification tests each get a fresh lip code from lipCode
 * first.
 */
package com.tencent.faceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.faceid.config.ServerConstance;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.ImageIdCardCompareResult;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoIdCardIdentityResult;
import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityResult;
import com.tencent.faceid.net.NetworkTask;
import com.tencent.faceid.task.TaskManager;
import com.tencent.faceid.task.tasks.GetLipLanguageTask;
import com.tencent.faceid.task.tasks.ImageIdCardCompareTask;
import com.tencent.faceid.task.tasks.VideoIdCardIdentityTask;
import com.tencent.faceid.task.tasks.VideoImageIdentityTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The four requests of the face client through TaskManager, against the stand-in over TLS. */
public class FaceIdTest {

    private static final String APPID = "10001";
    private static final String ID_NUMBER = "110101199003070011";
    /**
     * The Python server process, stopped with destroy after the class.
     */
    private static Process standIn;
    private static TaskManager taskManager;
    private static String video;
    private static String image;
    /** The trust settings before this class, given back after it. */
    private static Properties properties;
    /**
     * The default hostname verifier before trust replaced it, set back after the class.
     */
    private static HostnameVerifier verifier;

    @BeforeClass
    public static void startStandIn() throws Exception {
        int port;
        // Binding port 0 picks a free port; the socket is closed right away so the script can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        standIn = new ProcessBuilder("python3", "stubs/server/faceid.py", "--port", String.valueOf(port))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // "face stand-in listening on PORT, certificate PATH"
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream(), "UTF-8")).readLine();
        // The line itself is the failure message, so a bad start shows what the script printed.
        assertTrue(line, line != null && line.startsWith("face stand-in listening on " + port));
        // trust changes system properties with System.setProperty, so a clone is kept to restore
        // them afterwards.
        properties = (Properties) System.getProperties().clone();
        verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // The certificate path is the text after "certificate " in the first output line.
        FaceIdExample.trust(new File(line.substring(line.indexOf("certificate ") + "certificate ".length())));
        ServerConstance.setServerHost("127.0.0.1:" + port);
        taskManager = new TaskManager(null, APPID);
        video = FaceIdExample.sample(".mp4");
        image = FaceIdExample.sample(".jpg");
    }

    @AfterClass
    public static void stopStandIn() {
        taskManager.release();
        standIn.destroy();
        System.setProperties(properties);
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
    }

    /**
     * Each call asks the server for a new code, checks that the result code is 0 and returns the
     * validate data that later requests send back.
     */
    private static String lipCode() throws Exception {
        GetLipLanguageResult result = (GetLipLanguageResult) taskManager.sendTask(
                new GetLipLanguageTask(APPID, new GetLipLanguageRequest("bucket", "seq-1")));
        assertEquals(0, result.getCode());
        return result.getValidateData();
    }

    @Test
    public void lipLanguageIsDigits() throws Exception {
        assertTrue(lipCode().matches("\\d{4}"));
    }

    @Test
    public void videoAgainstIdCard() throws Exception {
        VideoIdCardIdentityResult result = (VideoIdCardIdentityResult) taskManager.sendTask(new VideoIdCardIdentityTask(
                APPID, new VideoIdCardIdentityRequest("bucket", lipCode(), video, ID_NUMBER, "张三", "seq-2")));
        assertEquals(0, result.getCode());
        assertEquals(0, result.getLiveStatus());
        assertEquals(0, result.getCompareStatus());
        // A similarity of 80 or more is the pass bar these tests use.
        assertTrue(result.getSim() >= 80);
    }

    @Test
    public void videoAgainstPhoto() throws Exception {
        VideoImageIdentityResult result = (VideoImageIdentityResult) taskManager.sendTask(new VideoImageIdentityTask(
                APPID, new VideoImageIdentityRequest("bucket", lipCode(), video, true, image, null)));
        assertEquals(0, result.getCode());
        assertEquals(0, result.getLiveStatus());
        assertEquals(0, result.getCompareStatus());
        assertTrue(result.getSim() >= 80);
        // a lip code the service never gave fails the liveness check
        result = (VideoImageIdentityResult) taskManager.sendTask(new VideoImageIdentityTask(
                APPID, new VideoImageIdentityRequest("bucket", "x", video, false, null, null)));
        assertEquals(1, result.getLiveStatus());
    }

    @Test
    public void imageAgainstIdCard() throws Exception {
        ImageIdCardCompareResult result = (ImageIdCardCompareResult) taskManager.sendTask(new ImageIdCardCompareTask(
                APPID, new ImageIdCardCompareRequest("bucket", ID_NUMBER, "张三", null, image, "seq-4")));
        assertEquals(0, result.getCode());
        // The seq given in the request comes back unchanged in the result.
        assertEquals("seq-4", result.getSeq());
        assertTrue(result.getSimilarity() >= 80);
    }

    /** The stand-in answers HTTP 400 to a request without a bucket; after the retries the caller gets it. */
    @Test
    public void httpErrorReachesCaller() throws Exception {
        try {
            taskManager.sendTask(new GetLipLanguageTask(APPID, new GetLipLanguageRequest(null, null)));
            fail("no ServerException");
        } catch (ServerException e) {
            // The HTTP status arrives as the exception's code.
            assertEquals(400, e.getCode());
        }
    }

    /**
     * A task cancelled before it was started has nothing to cancel; release cancels the tasks still waiting for an
     * answer (here two, from a service that never answers) and their callers return.
     */
    @Test
    public void cancelling() throws Exception {
        // The task is built with a fresh executor and client but never started, so cancel has
        // nothing to stop and returns false.
        assertFalse(new NetworkTask<GetLipLanguageResult>(Executors.newSingleThreadExecutor(), new OkHttpClient(), null, null).cancel());

        final TaskManager manager = new TaskManager(null, APPID);
        String host = ServerConstance.getServerHost();
        Thread[] callers = new Thread[2];
        Socket[] waiting = new Socket[2];
        // This socket accepts connections but never writes, so each request stays waiting for its
        // answer.
        try (ServerSocket silent = new ServerSocket(0)) {
            ServerConstance.setServerHost("127.0.0.1:" + silent.getLocalPort());
            for (int i = 0; i < 2; i++) {
                callers[i] = new Thread() {
                    @Override
                    public void run() {
                        try {
                            manager.sendTask(new GetLipLanguageTask(APPID, new GetLipLanguageRequest("bucket", null)));
                        } catch (Exception e) {
                            // An exception from the cancelled send also ends the thread; the test
                            // only asks that the thread ends.
                            throw new RuntimeException(e);
                        }
                    }
                };
                callers[i].start();
                // accept blocks until caller i has connected, so both requests are in flight
                // before release is called.
                waiting[i] = silent.accept();
            }
            // Restoring the host here, and again in finally, keeps the shared server address right
            // for the other tests even if an assertion fails.
            ServerConstance.setServerHost(host);
            manager.release();
            for (Thread caller : callers) {
                // Each caller gets up to five seconds to return after release.
                caller.join(5000);
                assertFalse("a caller still waits", caller.isAlive());
            }
        } finally {
            ServerConstance.setServerHost(host);
            for (Socket socket : waiting) {
                // An entry is null if its accept never returned, so only the sockets that were
                // accepted get closed.
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }
}
