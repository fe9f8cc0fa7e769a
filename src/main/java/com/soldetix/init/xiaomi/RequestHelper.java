/*
 * Sends JSON bodies as HTTP POST requests on a shared pool of four threads. Callers get no result
 * back; the response code and body, or the exception, are only logged. The single instance is
 * created lazily with double-checked locking on a volatile field.
 */
package com.soldetix.init.xiaomi;

import com.soldetix.init.utils.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestHelper {

  private static volatile RequestHelper instance;
  private static ExecutorService fixedThreadPool;

  private RequestHelper() {

  }

  /**
   * The pool is created before the instance is published, so postJson always has one after
   * getInstance.
   */
  public static RequestHelper getInstance() {
    if (instance == null) {
      synchronized (RequestHelper.class) {
        if (instance == null) {
          fixedThreadPool = Executors.newFixedThreadPool(4);
          instance = new RequestHelper();
        }
      }
    }
    return instance;
  }

  /**
   * Each call queues one task and returns at once. Up to four posts run at the same time, and
   * further ones wait in the pool's queue.
   */
  public void postJson(final String postUrl, final String postJson) {
    fixedThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        HttpURLConnection conn = null;
        try {
          URL url = new URL(postUrl);
          conn = (HttpURLConnection) url.openConnection();
          conn.setRequestMethod("POST");
          conn.setRequestProperty("Connection", "keep-Alive");
          conn.setRequestProperty("Content-Type", "application/json");
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setUseCaches(false);
          conn.connect();
          OutputStream outputStream = conn.getOutputStream();
          // The body is sent as UTF-8 bytes, matching the application/json content type set above.
          outputStream.write(postJson.getBytes(StandardCharsets.UTF_8));
          outputStream.flush();
          outputStream.close();
          int code = conn.getResponseCode();
          LogUtil.i("responseCode = " + code);

          // Only 200 counts as success. Any other code, such as 201, is logged as an error and its
          // body is not read.
          if (code == HttpURLConnection.HTTP_OK) {
            InputStream is = conn.getInputStream();
            StringBuilder sb = new StringBuilder();
            int ch;
            while ((ch = is.read()) != -1) {
              sb.append((char) ch);
            }
            LogUtil.i("请求结果 = " + sb.toString());
            is.close();
            LogUtil.i("【request url:" + postUrl + "\n request:" + postJson + "\n response:" + sb.toString() + "】");
          } else {
            LogUtil.e("【request url:" + postUrl + "\n request:" + postJson + "\n response error code:" + conn.getResponseCode() + ",error msg:" + conn.getResponseMessage() + "】");
          }
        } catch (Exception e) {
          e.printStackTrace();
          LogUtil.e("【request url:" + postUrl + "\n request:" + postJson + "\n ex:" + e.getMessage() + "】");
        } finally {
          // Disconnect runs for every outcome, including exceptions thrown after the connection
          // was opened.
          if (conn != null) {
            conn.disconnect();
          }
        }
      }
    });
  }

}
