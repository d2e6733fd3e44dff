package app.modules.sm.provider;

import android.content.Context;
import android.text.TextUtils;

import app.base.ConfigStore;
import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.mobile.plugin.BaseActionRegistry;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/**
 * The "sm" plugin's provider: action "operation" does SM2 (curve sm2p256v1) for the app.
 * Methods: encryptSM2 {plaintext[, pubk]}, decryptSM2 {ciphertext[, prik]}, verifySignSM2
 * {plaintext, sign[, pubk]}; the answer is {result}. Keys and ciphertexts are hex; a ciphertext
 * is C1C3C2 with C1 as an uncompressed point ("04" prefix; one without it is accepted too). A key
 * that is not passed is the configured one (sm2-public-key / sm2-private-key). The callback is
 * answered before invoke returns: callers wait for the result on the calling thread.
 */
public class SmProvider extends BaseActionRegistry {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    @Override
    public void registerActions() {
        registerAction("operation", new OperationAction());
    }

    public static class OperationAction extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            String method = params == null ? null : params.get("method");
            String result;
            try {
                if ("encryptSM2".equals(method)) {
                    result = encrypt(params.get("plaintext"), keyOr(params.get("pubk"), "sm2-public-key"));
                } else if ("decryptSM2".equals(method)) {
                    result = decrypt(params.get("ciphertext"), keyOr(params.get("prik"), "sm2-private-key"));
                } else if ("verifySignSM2".equals(method)) {
                    result = verify(params.get("plaintext"), params.get("sign"), keyOr(params.get("pubk"), "sm2-public-key")) ? "1" : "0";
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "未找到方法：" + method, null);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(-1, TextUtils.isEmpty(e.getMessage()) ? "SM2运算失败" : e.getMessage(), null);
                }
                return;
            }
            if (callback != null) {
                JsonObject json = new JsonObject();
                json.addProperty("result", result);
                callback.onResponse(json);
            }
        }
    }

    static String keyOr(String key, String configKey) {
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        String configured = ConfigStore.INSTANCE.getString(configKey);
        if (TextUtils.isEmpty(configured)) {
            throw new IllegalStateException("未配置SM2密钥");
        }
        return configured;
    }

    static ECPublicKeyParameters publicKey(String hex) {
        // 128 hex digits are the bare x||y of the point; the encoded form starts with "04".
        String point = hex.length() == 128 ? "04" + hex : hex;
        return new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(point)), DOMAIN);
    }

    public static String encrypt(String plaintext, String pubKey) throws Exception {
        if (plaintext == null) {
            throw new IllegalArgumentException("明文为空");
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey(pubKey), new SecureRandom()));
        byte[] data = plaintext.getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(data, 0, data.length));
    }

    public static String decrypt(String ciphertext, String priKey) throws Exception {
        if (TextUtils.isEmpty(ciphertext)) {
            throw new IllegalArgumentException("密文为空");
        }
        String hex = "04" + ciphertext;
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(priKey, 16), DOMAIN));
        if (ciphertext.startsWith("04")) {
            try {
                byte[] data = Hex.decode(ciphertext);
                return new String(engine.processBlock(data, 0, data.length), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Not a prefixed C1: read it as one whose x-coordinate starts with 04.
            }
        }
        byte[] data = Hex.decode(hex);
        return new String(engine.processBlock(data, 0, data.length), StandardCharsets.UTF_8);
    }

    /**
     * SM3withSM2 with the default user id. A signature of 128 hex digits is the bare r||s, any
     * other is DER.
     */
    public static boolean verify(String plaintext, String sign, String pubKey) {
        if (plaintext == null || TextUtils.isEmpty(sign)) {
            return false;
        }
        SM2Signer signer = new SM2Signer(sign.length() == 128 ? PlainDSAEncoding.INSTANCE : StandardDSAEncoding.INSTANCE, new SM3Digest());
        signer.init(false, publicKey(pubKey));
        byte[] data = plaintext.getBytes(StandardCharsets.UTF_8);
        signer.update(data, 0, data.length);
        return signer.verifySignature(Hex.decode(sign));
    }
}
