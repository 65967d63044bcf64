package com.mungiengineerspvtltd.api;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the company's web service. Each call posts the method's named values, form encoded,
 * to the service address followed by the method name, and returns the reply: a JSON object with
 * Status, ErrorMessage and, for reads, Data (a JSON array held as a string). A failed call throws.
 */
public class WSPSAPI {
    private static WSPSAPI mInstance;
    private String mStrApiLink = "";

    public static synchronized WSPSAPI Instance() {
        if (mInstance == null) {
            mInstance = new WSPSAPI();
        }
        return mInstance;
    }

    /**
     * The service address, kept with DataHolder and set by the screens.
     */
    public void SetApiLink(String pStrApiLink) {
        mStrApiLink = pStrApiLink;
    }

    public JSONObject GetData(String pStrMethod) throws Exception {
        return GetData(pStrMethod, new String[0], new Object[0]);
    }

    public JSONObject GetData(String pStrMethod, String[] pStrNames, Object[] pObjValues) throws Exception {
        return Call(pStrMethod, pStrNames, pObjValues);
    }

    public JSONObject InsertData(String pStrMethod, String[] pStrNames, Object[] pObjValues) throws Exception {
        return Call(pStrMethod, pStrNames, pObjValues);
    }

    private JSONObject Call(String pStrMethod, String[] pStrNames, Object[] pObjValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pStrNames.length; i++) {
            if (i > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pStrNames[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(pObjValues[i]), "UTF-8"));
        }
        String link = mStrApiLink.endsWith("/") ? mStrApiLink : mStrApiLink + "/";
        HttpURLConnection connection = (HttpURLConnection) new URL(link + pStrMethod).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception(pStrMethod + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
