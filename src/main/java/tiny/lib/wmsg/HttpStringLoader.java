/*
 * GET request that reads the whole body of the HTTP response as text and stores it in the response
 * object. processResponse wraps the connection's input stream in a buffered reader and copies it,
 * 8 KB of chars at a time, into a StringWriter. It then sets the body and closes the readers and
 * the writer in finally. createResponse supplies the empty Response that processResponse later
 * fills.
 */
package tiny.lib.wmsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import tiny.lib.http.GetRequest;
import tiny.lib.http.Response;

class HttpStringLoader extends GetRequest<Response<String>> {

  /**
   * Constructs new GetRequest.
   *
   * @param url request URL.
   */
  public HttpStringLoader(URL url) {
    super(url);
  }

  @Override
  protected Response<String> processResponse(Response<String> response,
      HttpURLConnection connection) throws IOException {

    InputStreamReader reader = null;
    StringWriter writer = null;
    BufferedReader buffered = null;

    try {
      InputStream input = connection.getInputStream();
      // No charset is given, so the platform default charset decodes the bytes.
      reader = new InputStreamReader(input);
      buffered = new BufferedReader(reader, 8 * 1024);

      char[] buffer = new char[8 * 1024];
      writer = new StringWriter();

      // read returns -1 at end of stream, which ends the loop; each chunk is appended with its
      // real length.
      for (int len = buffered.read(buffer); len > 0; len = buffered.read(buffer)) {
        writer.write(buffer, 0, len);
      }

      response.setBody(writer.toString());
    } finally {
      // Close errors are swallowed, so they cannot replace an exception thrown while reading.
      if (buffered != null) {
        try {
          buffered.close();
        } catch (Exception e) {}
      }

      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {}
      }

      if (writer != null) {
        try {
          writer.close();
        } catch (Exception e) {}
      }
    }

    return response;
  }

  @Override
  protected Response<String> createResponse() {
    return new Response<String>();
  }
}
