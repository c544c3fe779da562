/*
 * Fetches a session id over HTTP and returns null when there is no connection, no content, or an
 * IOException or JSONException. The JSON request body is encrypted and Base64-encoded with the
 * security box and POSTed, together with the encrypted seed key, to the configured sid URL. The
 * "sid" field of the JSON reply is then Base64-decoded and decrypted.
 */
package com.alibaba.cchannel;

import android.util.Log;

import com.alibaba.cchannel.core.support.HttpConnectionManager;
import com.alibaba.cchannel.security.encryption.Base64Utils;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.external.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class DefaultCloudChannelInitializeProvider implements CloudChannelInitializeProvider {

    @Override
    public String init( boolean forceRefresh ) {
        String sid = null;
        try {
        	String method = "POST";
        	SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
        	Map<String,String> fetchParams = new HashMap<String, String>();
        	
        	Map<String,String> body = new HashMap<String, String>();
        	body.put( "type" , "sid");
        	body.put( "appKey" , securityBox.getAppKey()+"");
        	// Passes true to getDeviceID; the flag's meaning is defined in SecurityBox.
        	body.put( "deviceId" , securityBox.getDeviceID(true));
        	body.put( "platformId" , "0");
        	
        	fetchParams.put( "seedKey" , Base64Utils.encode( securityBox.getEncryptedSeedKey( false ) ));
        	// Body map to JSON, then UTF-8 bytes, then encryption, then Base64.
        	fetchParams.put("data",  Base64Utils.encode(securityBox.encryptPayload(new Gson().toJson(body).getBytes("UTF-8"))));
        	
        	HttpURLConnection connection = HttpConnectionManager.openConnection(CloudChannelConstants.get_SID_FETCH_URL() , fetchParams , method );
             if(connection==null) return sid;
        	
        	String content = HttpConnectionManager.readContent( connection );
             if(content == null) return sid;
             
             try {
                JSONObject response = new JSONObject(content);
                if(response != null){
                    // A missing "sid" field throws JSONException, which is logged and leaves the
                    // result null.
                    sid = response.getString( "sid" );
                    // Decrypted bytes are read as ISO-8859-1, one character per byte.
                    sid = new String(securityBox.decryptPayload(Base64Utils.decode(sid)),"ISO-8859-1");
                }
            } catch ( JSONException e ) {
                Log.e("CloudChannel", "", e);
            }
        }catch ( IOException e ) {
            Log.e("CloudChannel", "", e);
        }
        return sid;
    }

}
