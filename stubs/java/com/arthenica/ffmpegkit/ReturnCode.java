// Stand-in for ReturnCode of the ffmpeg-kit library (com.arthenica), which is not served:
// the exit code of one ffmpeg run, 0 being success.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
