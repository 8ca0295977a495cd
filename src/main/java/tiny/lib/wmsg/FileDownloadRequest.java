/*
 * HTTP GET that streams the response to disk and reports the saved file as the response body.
 * Bytes go to "<target>.part" first. They are renamed onto the target only after all of them are
 * written and flushed, so the target path does not hold a partial download. That is what lets
 * cacheItem treat an existing non-empty file as complete.
 */
package tiny.lib.wmsg;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tiny.lib.http.GetRequest;
import tiny.lib.http.Response;
import tiny.lib.log.Logger;

class FileDownloadRequest extends GetRequest<Response<File>> {
    /**
     * Final location of the download; when null, nothing is written and the response is returned
     * without a body.
     */
    private final File target;

    public FileDownloadRequest(final URL uri, final File file) {
        super(uri);

        this.target = file;
    }

    @Override
    protected Response<File> processResponse(final Response<File> response,
                                            final HttpURLConnection connection) throws IOException {
        // An IOException here propagates to the client, which cacheItem sees as a failed future.
        InputStream inputStream = connection.getInputStream();

        if (inputStream != null) {

            FileOutputStream fileOutputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            BufferedInputStream bufferedInputStream = null;

            try {
                if (target != null) {
                    final File partFile = new File(target.getAbsolutePath() + ".part");
                    // A stale part file is removed first. If it cannot be deleted, the download is
                    // skipped and only logged.
                    if (!partFile.exists() || partFile.delete()) {
                        fileOutputStream = new FileOutputStream(partFile);

                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);
                        bufferedInputStream = new BufferedInputStream(inputStream, 8192);

                        byte[] buffer = new byte[8192];
                        int bytes = 0;
                        // Copies in 8 KB chunks until read returns -1.
                        while ((bytes = bufferedInputStream.read(buffer)) > 0) {
                            bufferedOutputStream.write(buffer, 0, bytes);
                        }
                        // Flushing before the rename moves the bytes still held in the buffer into
                        // the part file.
                        bufferedOutputStream.flush();

                        // The body is set only if the rename worked. Otherwise the response
                        // returns without a body, and cacheItem then yields null.
                        if (partFile.renameTo(target) && target.exists()) {
                            response.setBody(target);
                        }
                    } else {
                        Logger.warnf("FileGetRequest", "onResponse(): failed to create part file %s", partFile);
                    }
                }

            } finally {
                // clean up

                try {
                    // Each close has its own try, so one failure does not skip the rest. The
                    // buffered wrappers close before the raw file stream, and any exception from a
                    // stream never opened is ignored too.
                    bufferedOutputStream.close();
                } catch (Exception ignore) {
                }

                try {
                    bufferedInputStream.close();
                } catch (Exception ignore) {
                }

                try {
                    fileOutputStream.close();
                } catch (Exception ignore) {
                }
            }
        }

        return response;
    }

    @Override
    protected Response<File> createResponse() {
        // Starts with no body; only processResponse sets one.
        return new Response<File>();
    }

}
