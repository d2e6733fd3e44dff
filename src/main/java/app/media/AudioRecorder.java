/*
 * Records microphone audio to an AMR-NB file through one MediaRecorder, and a Handler stops the
 * recording automatically after maxDuration seconds. startRecording stamps startTime, builds the
 * output path from outputDir plus fileName or that timestamp, and schedules the automatic stop.
 * stopRecording cancels that stop, classifies the take by its length and releases the recorder,
 * while reset throws away the current file and recorder. The recording flag, startTime and
 * recorder are shared by these calls, so start must come before stop for the length check and
 * duration to mean anything.
 */
package app.media;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.base.util.FileSizeUtils;
import com.app.base.common.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    public static AudioRecorder instance;
    public MediaRecorder recorder = null;
    public boolean recording = false;
    public long startTime;
    public int duration;
    public int maxDuration = 300;
    public int minDuration = 1;

    public String outputDir;
    public String fileName;

    /**
     * Every message stops the recording, and the only one sent is what 0 from startRecording. The
     * no-argument Handler binds to the Looper of the thread that constructs the recorder, so the
     * automatic stop runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopRecording();
        }
    };

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    public AudioRecorder() {
        this.outputDir = StorageUtils.getTempDir();
    }

    /**
     * fileName is cleared before the delete, so the deleted path is built from startTime
     * (startTime 1234 gives 1234.amr). stop() throws when nothing was captured; that is caught so
     * reset and release still run.
     */
    public void reset() {
        if (this.handler != null) {
            this.handler.removeMessages(0);
        }

        this.recording = false;
        this.fileName = "";
        FileSizeUtils.delete(new File(getOutputPath()));
        if (recorder != null) {
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
        }
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * The start timestamp is the fallback base name, and ".amr" is added only when missing. The
     * "/" is appended to the outputDir field itself, so it stays for later calls. The directories
     * are created on every call.
     */
    public String getOutputPath() {
        FileSizeUtils.makeDirs(outputDir);
        String name = TextUtils.isEmpty(fileName) ? String.valueOf(startTime) : fileName;
        if (!name.endsWith(".amr")) {
            name += ".amr";
        }
        if (!outputDir.endsWith("/")) {
            outputDir += "/";
        }
        return outputDir + name;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setMaxDuration(int duration) {
        this.maxDuration = duration;
    }

    public void setMinDuration(int duration) {
        this.minDuration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    /**
     * startTime is set before getOutputPath so a timestamp-named file carries this take's time.
     * Any earlier recorder is released first. MediaRecorder needs the source and output format set
     * before the output file and encoder, and all of them before prepare.
     */
    public void startRecording() {
        recording = true;
        startTime = System.currentTimeMillis();

        if (recorder != null) {
            recorder.reset();
            recorder.release();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioChannels(1);
        recorder.setOutputFile(getOutputPath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            // A failed prepare is printed, the recorder is released and recording is not started.
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            recording = false;
            return;
        }
        recorder.start();
        // With the default maxDuration of 300 the delay is 300000 ms, after which the handler
        // calls stopRecording.
        handler.sendEmptyMessageDelayed(0, maxDuration * 1000);
    }

    /**
     * Returns 0 when no recording is active, after deleting the file at the path and zeroing
     * duration. Returns 1 for a kept take. Returns 2 when the take is shorter than minDuration
     * seconds, startTime is 0, there is no recorder, or stop() throws. Example: minDuration 1 with
     * 800 ms elapsed gives 800 < 1000000? no, 800 < 1000, so 2.
     */
    public int stopRecording() {
        int code = 0;
        if (this.handler != null) {
            this.handler.removeMessages(0);
        }

        String path = getOutputPath();
        long endTime = System.currentTimeMillis();

        if (recording) {
            if (endTime - startTime < minDuration * 1000 || startTime == 0 || recorder == null) {
                code = 2;
            } else {
                code = 1;
            }

            if (recorder != null) {
                try {
                    this.recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = 2;
                }
                // Whole seconds, truncated: 2999 ms gives 2. It is set even when the code is 2.
                this.duration = (int) ((endTime - startTime) / 1000);
            }
        } else {
            FileSizeUtils.delete(new File(path));
            this.duration = 0;
        }

        recording = false;
        if (recorder != null) {
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
        }

        return code;
    }

}
