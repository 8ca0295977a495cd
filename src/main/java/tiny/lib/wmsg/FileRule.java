/*
 * Script "file" function that resolves "uri" to the message's cache file through cacheItem. It
 * downloads during preload and only looks the file up during show. It writes the File, or null,
 * into the "var" argument and returns whether a file was obtained.
 */
package tiny.lib.wmsg;

import java.io.File;

import tiny.lib.http.HttpClient;
import tiny.lib.wmsg.script.BuiltinFunction;
import tiny.lib.wmsg.script.JsonTable;
import tiny.lib.wmsg.script.ScriptScope;

class FileRule extends BuiltinFunction {
    final AbsWebMessage owner;

    FileRule(AbsWebMessage owner, String... names) {
        super(names);
        this.owner = owner;
    }

    @Override
    public Object call(ScriptScope context, JsonTable args) {
        File file =
                owner.cacheItem((HttpClient) context.getVar("http_client"),
                        ((WebMessageStore) context.getVar("store")).messageId,
                        (String) args.get("uri"), (Boolean) context.getVar("showing"));

        args.getEntry("var").set(file);

        return file != null;
    }
}
