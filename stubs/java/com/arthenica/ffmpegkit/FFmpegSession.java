// Stand-in for FFmpegSession of the ffmpeg-kit library (com.arthenica), which is not served:
// one finished ffmpeg run and its return code.
package com.arthenica.ffmpegkit;

public class FFmpegSession {

    private final ReturnCode returnCode;

    public FFmpegSession(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
