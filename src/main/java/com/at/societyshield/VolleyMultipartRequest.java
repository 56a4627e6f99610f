/*
 * Builds a multipart/form-data body from file parts and returns the raw response. A subclass
 * supplies the parts by overriding getByteData. Volley then calls getBodyContentType and getBody,
 * and delivers the response unparsed to the listener.
 */
package com.at.societyshield;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: one file part per getByteData() entry.
 * It hands back the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse>
{
    /**
     * The boundary is made once per request from the clock, so the same value marks the content
     * type header and every part of this body.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Returns null here, which gives a body holding only the closing boundary. Subclasses override
     * it to supply parts keyed by form field name.
     */
    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> e : data.entrySet()) {
                    // Each part is a boundary line, a header naming the field and file, an
                    // octet-stream content type, a blank line, the raw bytes and then CRLF. For
                    // key "photo" and file "a.jpg", the header reads name="photo";
                    // filename="a.jpg".
                    bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + e.getValue().getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    bos.write(e.getValue().getContent());
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing boundary ends with "--" and is written even when there are no parts.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response is passed through with cache headers taken from it, so the listener
        // reads the status, headers and bytes itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: its file name and bytes.
     */
    public static class DataPart
    {
        String fileName;
        byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
