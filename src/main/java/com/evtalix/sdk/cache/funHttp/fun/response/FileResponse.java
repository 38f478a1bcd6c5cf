package com.evtalix.sdk.cache.funHttp.fun.response;

import java.io.File;

/**
 * A downloaded body, written to a file.
 */
public class FileResponse {

    public final int statusCode;
    public final File file;
    public final long length;

    public FileResponse(int statusCode, File file, long length) {
        this.statusCode = statusCode;
        this.file = file;
        this.length = length;
    }
}
