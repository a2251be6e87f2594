// Stand-in for FFmpegKit of the ffmpeg-kit library (com.arthenica), which is not served:
// the arguments are handed on to the system's ffmpeg program (Debian's /usr/bin/ffmpeg),
// and the call waits for it and returns its exit code.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegKit {

    /**
     * Runs a separate ffmpeg process, where ffmpeg-kit runs its bundled ffmpeg in-process.
     */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        int code;
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectOutput(new File("/dev/null"))
                    .redirectError(new File("/dev/null"))
                    .start();
            code = process.waitFor();
        } catch (IOException e) {
            code = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            code = 1;
        }
        return new FFmpegSession(new ReturnCode(code));
    }
}
