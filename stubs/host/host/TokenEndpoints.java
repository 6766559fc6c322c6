package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the backend's start endpoints (not rebuilt): the handshake (its own RSA key pair),
 * the token (decrypts the app's AES key and device id, issues one token per device, sends it
 * RSA-encrypted with the app's public key), the resource domains and the ad switches read from
 * stubs/host/data/switches.json. Later endpoints check a request's token and AES key through
 * {@link #aesKeyFor}.
 */
public class TokenEndpoints {

    /** One fixed key pair, so a key the app stored (on the lasting SD card too) stays valid for every server. */
    static final KeyPair KEYS = rsaPair();
    /** Token by device id (the app's dsn). */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void register(BackendServer server) {
        server.endpoints.put("api.php/v2/shakeHand", request -> BackendServer.utf8(reply("pubkey",
                "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(KEYS.getPublic().getEncoded())
                        + "\n-----END PUBLIC KEY-----")));
        server.endpoints.put("api.php/v2/getToken", request -> {
            String aesKey = rsaDecrypt(request.form.get("aeskey"));
            String dsn = aesDecrypt(request.form.get("dsn"), aesKey);
            String token = TOKENS.computeIfAbsent(dsn, d -> UUID.randomUUID().toString().replace("-", ""));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PublicKey appKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(request.form.get("pubkey"))));
            cipher.init(Cipher.ENCRYPT_MODE, appKey);
            System.out.println("[server] token for device '" + dsn + "'");
            return BackendServer.utf8(reply("token",
                    Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)))));
        });
        server.endpoints.put("api.php/v3/resource_url", request -> data("resource_url"));
        server.endpoints.put("api.php/v2/get_all_switch", request -> data("get_all_switch"));
    }

    /**
     * The AES key of a later request, or null when its token (RSA-encrypted with the server key,
     * as the app stores it) was never issued.
     */
    public static String aesKeyFor(String enToken, String encryptedAesKey) throws Exception {
        try {
            return enToken != null && TOKENS.containsValue(rsaDecrypt(enToken)) ? rsaDecrypt(encryptedAesKey) : null;
        } catch (GeneralSecurityException e) {
            // Not encrypted with this server's key: not a token it issued.
            return null;
        }
    }

    public static String aesEncrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String aesDecrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    static String rsaDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String reply(String name, String value) {
        JsonObject data = new JsonObject();
        data.addProperty(name, value);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.add("data", data);
        return reply.toString();
    }

    /** {"status":"1","data":...} with the named part of switches.json. */
    private static byte[] data(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File(BackendServer.DATA, "switches.json").toPath()), StandardCharsets.UTF_8);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.add("data", new Gson().fromJson(text, JsonObject.class).get(name));
        return BackendServer.utf8(reply.toString());
    }

    private static KeyPair rsaPair() {
        try {
            // The JDK's own providers: a seeded SHA1PRNG gives the same pair in every run.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
            SecureRandom seeded = SecureRandom.getInstance("SHA1PRNG", "SUN");
            seeded.setSeed(20169);
            generator.initialize(1024, seeded);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
