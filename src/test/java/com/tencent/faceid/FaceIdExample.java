package com.tencent.faceid;

import com.tencent.faceid.config.ServerConstance;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.task.TaskManager;
import com.tencent.faceid.task.tasks.GetLipLanguageTask;
import com.tencent.faceid.task.tasks.ImageIdCardCompareTask;
import com.tencent.faceid.task.tasks.VideoIdCardIdentityTask;
import com.tencent.faceid.task.tasks.VideoImageIdentityTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * A caller's part against the face stand-in (stubs/server/faceid.py): trust its certificate, then send each of
 * the four requests and print the results. Arguments: [host:port] [certificate.pem].
 */
public class FaceIdExample {

    public static void main(String[] args) throws Exception {
        trust(new File(args.length > 1 ? args[1] : "/tmp/faceid-stand-in/cert.pem"));
        ServerConstance.setServerHost(args.length > 0 ? args[0] : "127.0.0.1:8443");
        String appid = "10001";
        // the client builds its TLS setup here, so trust must come first
        TaskManager taskManager = new TaskManager(null, appid);
        String video = sample(".mp4"), image = sample(".jpg");
        try {
            GetLipLanguageResult lip = (GetLipLanguageResult) taskManager.sendTask(
                    new GetLipLanguageTask(appid, new GetLipLanguageRequest("bucket", null)));
            System.out.println("lip code:       " + lip);
            System.out.println("video vs ID:    " + taskManager.sendTask(new VideoIdCardIdentityTask(appid,
                    new VideoIdCardIdentityRequest("bucket", lip.getValidateData(), video, "110101199003070011", "张三", null))));
            System.out.println("video vs photo: " + taskManager.sendTask(new VideoImageIdentityTask(appid,
                    new VideoImageIdentityRequest("bucket", lip.getValidateData(), video, true, image, null))));
            System.out.println("image vs ID:    " + taskManager.sendTask(new ImageIdCardCompareTask(appid,
                    new ImageIdCardCompareRequest("bucket", "110101199003070011", "张三", null, image, "session-1"))));
        } finally {
            taskManager.release();
        }
    }

    /**
     * Trusts a PEM certificate as a device trusts the real service's: as the JVM's trust store, and with a
     * hostname verifier that checks the name (the JVM's default one rejects every host).
     */
    public static void trust(File pem) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        try (InputStream in = new FileInputStream(pem)) {
            store.setCertificateEntry("faceid", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        File file = File.createTempFile("faceid-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /** A small file of random bytes standing in for a recorded video or a photo. */
    static String sample(String suffix) throws Exception {
        File file = File.createTempFile("faceid-sample", suffix);
        file.deleteOnExit();
        byte[] bytes = new byte[4096];
        new Random().nextBytes(bytes);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }
}
