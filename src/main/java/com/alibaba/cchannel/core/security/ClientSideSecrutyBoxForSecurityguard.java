/*
 * Implements SecurityBox for the client by keeping secrets inside the Security Guard SDK
 * components rather than in this object. The dynamic data store holds the SID, the app ID and
 * prefixed custom values, and the static data store looks up the app key by index. The static key
 * component stores named secrets and encrypts payloads, the signature component signs requests,
 * and the UMID component provides the device token. setPublicKey must run before
 * getEncryptedSeedKey or encryptWithRSA, since both use the in-memory public key.
 */
package com.alibaba.cchannel.core.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.cchannel.Platform;
import com.alibaba.cchannel.security.encryption.CipherUtils;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.utils.ClassUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.taobao.wireless.security.sdk.statickeyencrypt.IStaticKeyEncryptComponent;
import com.taobao.wireless.security.sdk.umid.IUMIDComponent;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 客户端的SecurityBox, 和服务端的SecurityBox实现方式不同, 客户端的SecurityBox使用的是Securityguard的方式来实现安全.
 * 客户端的安全数据存放在Securityguard中, SeedKey经过RSA加密后交给调用方
 */
public class ClientSideSecrutyBoxForSecurityguard implements SecurityBox {

  /**
   * Prepended to every custom-state key so that values from storeCustomState cannot clash with the
   * sid and app_id entries; for example, key theme is stored as custom_theme.
   */
  public static final String CUSTOM_KEY_PREFIX = "custom_";
  
  private static final String SID = "sid";
  private static final String APP_ID = "app_id";
  private static final String SEED_KEY = "seed_key";
  private static final String PUB_KEY = "public_key";

  private final IDynamicDataStoreComponent dynamicDataStoreComponent;
  private final IStaticDataStoreComponent staticDataStoreComponent;
  private final IStaticKeyEncryptComponent staticKeyEncryptComponent;
  private final ISecureSignatureComponent secureSignatureCompent;
  private final IUMIDComponent umidComponent;

  private Platform platform;

  /**
   * Set only by setPublicKey and kept in memory for RSA encryption.
   */
  private PublicKey publicKey;

  /**
   * In-memory copy of the seed key; only getEncryptedSeedKey assigns it.
   */
  private byte[] seedKey;

  private int appKeyIndex;

  /**
   * @param platform 目标平台
   * @param appKeyIndex AppKey的Index信息
   */
  public ClientSideSecrutyBoxForSecurityguard(Context context, Platform platform, int appKeyIndex) {

    this.platform = platform;
    this.appKeyIndex = appKeyIndex;

    // Caches the platform code and key index in private preferences; commit writes them
    // synchronously before the SDK is set up.
    SharedPreferences sharedPreferences = context.getSharedPreferences("connection_info",Context.MODE_PRIVATE);

    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putInt("PLATFORM_CACHE_KEY", this.platform.code());
    edit.putInt("APPKEY_INDEX", this.appKeyIndex);

    edit.commit();

    SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);

    if (securityGuardManager == null) {
      // Without the manager none of the components can be obtained, so construction fails
      // outright.
      throw new RuntimeException("SecurityGuardManager init failed!");
    }
    this.dynamicDataStoreComponent = securityGuardManager.getDynamicDataStoreComp();
    this.staticDataStoreComponent = securityGuardManager.getStaticDataStoreComp();
    this.staticKeyEncryptComponent = securityGuardManager.getStaticKeyEncryptComp();
    this.secureSignatureCompent = securityGuardManager.getSecureSignatureComp();
    this.umidComponent = securityGuardManager.getUMIDComp();
  }

  /**
   * 生成AES128的随机key，保证key每个字节的第8位都是0（ASCII：0~127）
   */
  public static byte[] generateSeedKey() {
    Random ranGen = new SecureRandom();
    // Sixteen random bytes make a 128-bit key; the loop then clears bit 7 of each byte, so for
    // example 0xC5 & 0x7F gives 0x45.
    byte[] aesKey = new byte[16];
    ranGen.nextBytes(aesKey);
    for (int i = 0; i < aesKey.length; i++) {
      aesKey[i] &= 0x7f; // ASCII：0~127 第8位都是0
    }
    return aesKey;
  }

  @Override
  public void storeSID(String sid) {
    this.dynamicDataStoreComponent.putString(SID, sid);
  }

  @Override
  public String getSID() {
    return this.dynamicDataStoreComponent.getString(SID);
  }

  @Override
  public void storeAppID(int appID) {
    this.dynamicDataStoreComponent.putInt(APP_ID, appID);
  }

  @Override
  public void setPublicKey(String key) {

    CertificateFactory cf;
    try {
      cf = CertificateFactory.getInstance("X.509");
      X509Certificate cert =
          (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(key.getBytes()));
      publicKey = cert.getPublicKey();

      byte[] publicKeyEncoded = publicKey.getEncoded();

      // Only the encoded public key is persisted, under the public_key secret name.
      this.staticKeyEncryptComponent.saveSecret(PUB_KEY, publicKeyEncoded);

    } catch (Exception e) {
      // 客户端本地证书导入失败
      throw new RuntimeException(e);
    }
  }

  @Override
  public int getAppID() {
    return this.dynamicDataStoreComponent.getInt(APP_ID);
  }

  @Override
  public String getDeviceID(boolean encode) {
    String token = this.umidComponent.getSecurityToken();
    // A null token is returned unchanged; otherwise it is encoded only on request, and because
    // UTF-8 is always supported the catch is never reached.
    if (token != null && encode) {
      try {
        token = URLEncoder.encode(token, "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }
    }
    return token;
  }

  @Override
  public String getAppKey() {
    return this.staticDataStoreComponent.getAppKeyByIndex(appKeyIndex);
  }

  @Override
  public byte[] getEncryptedSeedKey(boolean forceCreate) {

    byte[] rsaEncryptedSeedKey = null;
    try {
      // On CCP a new key replaces the in-memory and stored ones when forced or when none is held.
      // On other platforms a stored key is created only if absent, and forceCreate is ignored.
      if (this.platform == Platform.CCP) {
        if (forceCreate || seedKey == null) {
          seedKey = generateSeedKey();
          this.staticKeyEncryptComponent.saveSecret(SEED_KEY, seedKey);
        }
      } else {
        if (!this.staticKeyEncryptComponent.isSecretExist(SEED_KEY)) {
          this.staticKeyEncryptComponent.saveSecret(SEED_KEY, generateSeedKey());
        }
      }
      // RSA-encrypts the in-memory seed key with the public key; any failure in this block is
      // swallowed and null is returned.
      rsaEncryptedSeedKey = CipherUtils.rsaEncrypt(this.seedKey, this.publicKey);
    } catch (Exception ignored) {
    }
    return rsaEncryptedSeedKey;
  }

  @Override
  public byte[] encryptPayload(byte[] data) {
    // Encrypts with the stored secret named seed_key, the one written by getEncryptedSeedKey;
    // decryptPayload reads the same secret.
    return this.staticKeyEncryptComponent.encrypt(16, SEED_KEY, data);
  }

  @Override
  public byte[] decryptPayload(byte[] data) {
    return this.staticKeyEncryptComponent.decrypt(16, SEED_KEY, data);
  }

  @Override
  public byte[] encryptWithRSA(byte[] data) {
    try {
      // Any exception from the RSA step yields null instead of propagating.
      return CipherUtils.rsaEncrypt(data, publicKey);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public byte[] decryptPayload(byte[] data, String seedKeyName) {
    // 客户端的使用不到这个方法
    throw new UnsupportedOperationException("method unsupported at client side.");
  }

  @Override
  public byte[] decryptWithRSA(byte[] data) {
    // 客户端不支持这个方法
    throw new UnsupportedOperationException("method unsupported at client side.");

  }

  @Override
  public String generateSign(Map<String, String> pairs, String seedKeyName) {
    Map<String, String> context = new HashMap<String, String>();
    // Signs the sorted, concatenated pairs; a null seedKeyName falls back to the default seed_key
    // secret, while a name from generateTempSeedKey selects that temporary key.
    String payload = buildParameterString(pairs);
    context.put("INPUT", payload);
    context.put("SEEDKEY", seedKeyName == null ? SEED_KEY : seedKeyName);
    SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
    paramContext.appKey = getAppKey();
    paramContext.paramMap = context;
    paramContext.requestType = 0;
    return this.secureSignatureCompent.signRequest(paramContext);
  }

  @Override
  public String generateTempSeedKey(String customSeedKeyName) {
    byte[] tmpSeedKey = generateSeedKey();
    // The key is stored under the caller's name and returned as hex, so callers can later sign
    // with it through generateSign.
    this.staticKeyEncryptComponent.saveSecret(customSeedKeyName, tmpSeedKey);
    return CipherUtils.bytesToHexString(tmpSeedKey);
  }

  @Override
  public void storeCustomState(String key,Object value) {
    // A null value stores nothing and leaves any previous value. Types ClassUtils does not treat
    // as primitive, or that pass that check but match no branch below, throw
    // IllegalArgumentException.
    if(value != null){
      Class<?> type = value.getClass();
      String typeName = type.getName();
      if(!ClassUtils.isPrimitiveType(type)){
        throw new IllegalArgumentException("'"+typeName + "' is not support.");
      }
      if(ClassUtils.isString(typeName)){
        this.dynamicDataStoreComponent.putString(CUSTOM_KEY_PREFIX+key, (String)value);
      }else if(ClassUtils.isBoolean(typeName)){
        this.dynamicDataStoreComponent.putBoolean(CUSTOM_KEY_PREFIX+key,(Boolean)value);
      }else if(ClassUtils.isInteger(typeName)){
        this.dynamicDataStoreComponent.putInt(CUSTOM_KEY_PREFIX+key,(Integer) value);
      }else if(ClassUtils.isLong(typeName)){
        this.dynamicDataStoreComponent.putLong(CUSTOM_KEY_PREFIX+key,(Long) value);
      }else if(ClassUtils.isFloat(typeName)){
        this.dynamicDataStoreComponent.putFloat(CUSTOM_KEY_PREFIX+key,(Float) value);
      }else{
        throw new IllegalArgumentException("'"+typeName + "' is not support.");
      }
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T readCustomState(String key,Class<T> type) {
    // Unsupported types return null instead of throwing; the store's primitive result is boxed and
    // cast to the requested type, so an Integer.class request yields an Integer.
    if(ClassUtils.isPrimitiveType(type)){
      String typeName = type.getName();
      if(ClassUtils.isString(typeName)){
        return type.cast(this.dynamicDataStoreComponent.getString(CUSTOM_KEY_PREFIX+key));
      }else if(ClassUtils.isBoolean(typeName)){
        return type.cast(this.dynamicDataStoreComponent.getBoolean(CUSTOM_KEY_PREFIX+key));
      }else if(ClassUtils.isInteger(typeName)){
        return type.cast(this.dynamicDataStoreComponent.getInt(CUSTOM_KEY_PREFIX+key));
      }else if(ClassUtils.isLong(typeName)){
        return type.cast(this.dynamicDataStoreComponent.getLong(CUSTOM_KEY_PREFIX+key));
      }else if(ClassUtils.isFloat(typeName)){
        return type.cast(this.dynamicDataStoreComponent.getFloat(CUSTOM_KEY_PREFIX+key));
      }
    }
    return null;
  }

  // ////////////////////////////////////////////////////////////////////////////////////
  // // private methods
  // 参数排序:参数的key按照从小到大排序（字典序）
  // ////////////////////////////////////////////////////////////////////////////////////
  private String buildParameterString(Map<String, String> pairs) {
    StringBuilder urlString = new StringBuilder();
    // Keys are sorted and each key is followed directly by its value with no separators, so {b=2,
    // a=1} becomes a1b2.
    List<String> keys = new ArrayList<String>(pairs.keySet());
    Collections.sort(keys);
    for (String key : keys) {
      urlString.append(key).append(pairs.get(key));
    }
    return urlString.toString();
  }

}
