// Stand-in for mobile-ffmpeg's ExecuteCallback: told the outcome of one asynchronous run.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
