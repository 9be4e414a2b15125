/*
 * Records microphone audio into memory and saves it as a WAV file. startRecord opens an 8 kHz,
 * 16-bit mono AudioRecord and notes the start time. stopRecord reads the captured bytes, releases
 * the recorder, and writes a 44-byte header followed by the samples to the file name given to
 * startRecord. The recorder, file name and start time are static state shared by the two calls,
 * which are synchronized on the class so neither runs while the other is changing that state.
 * stopRecord does nothing unless a recorder is open.
 */
package com.pridarel.game;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.pridarel.game.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioHelper {
    static AudioRecord audioRecorder = null;
    static String mFilename = null;
    /**
     * Wall-clock time in milliseconds when recording began; stopRecord uses it to decide how many
     * bytes to read.
     */
    static long m_tmStart = 0;

    public static synchronized void startRecord(String filename){
        try {
            // Any recorder still open from an earlier start is stopped and released first, so only
            // one at a time holds the microphone.
            if(audioRecorder != null){
                audioRecorder.stop();
                audioRecorder.release();
            }
            // 8000 samples per second × 2 bytes × 30 seconds = 480000 bytes, room for 30 seconds
            // of audio, which matches the cap in stopRecord.
            int recBufSize = 8000 * 2 * 30;
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
            mFilename = filename;
            if(audioRecorder != null){
                audioRecorder.startRecording();
                m_tmStart = System.currentTimeMillis();
            }
        } catch (IllegalStateException e){
            // A failed construction or start releases the half-made recorder and clears the field,
            // so a later stopRecord skips it.
            if(audioRecorder != null){
                audioRecorder.release();
            }
            audioRecorder = null;
            ToastUtil.showToast(PridaRel.getContext(), "录音失败可能未开启权限！");
        } catch (Exception e){
            ToastUtil.showToast(PridaRel.getContext(), "录音失败可能未开启权限！");
        }
    }
    public static synchronized void stopRecord(){
        if(audioRecorder != null){
            try {
                // At 16000 bytes per second the recording holds 16 bytes per elapsed millisecond,
                // and the elapsed time is capped at 30 seconds.
                long disTime = System.currentTimeMillis() - m_tmStart;
                if(disTime > 30000)
                    disTime = 30000;
                // For example, 2500 ms elapsed gives 40000 bytes, and the 30000 ms cap gives
                // 480000 bytes, the whole buffer size.
                int length = (int)(disTime*16);
                byte[] wavBuffer = new byte[length];
                // The read happens before stop so the buffered samples can still be read; the
                // result is the number of bytes actually read, or a negative error code.
                int bufferReadResult = audioRecorder.read(wavBuffer, 0, wavBuffer.length);

                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;

                // Nothing is written when no bytes came back; otherwise the header and the data
                // both use the real count, not the requested length.
                if(bufferReadResult > 0){
                    byte[] wavHeader = MakeWavHeader(bufferReadResult);
                    File mFile = new File(mFilename);
                    FileOutputStream fileOutputStream = new FileOutputStream(mFile);
                    BufferedOutputStream bufferedWriter = new BufferedOutputStream(fileOutputStream);
                    try {
                        bufferedWriter.write(wavHeader);
                        bufferedWriter.write(wavBuffer, 0, bufferReadResult);
                        bufferedWriter.flush();
                    } finally {
                        bufferedWriter.close();
                        fileOutputStream.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each character's low 8 bits, so tags must be ASCII, and the array must have room for
     * the whole tag.
     */
    private static void FillString2Data(byte[] data, int nStart, String strTag){
        for(int i=0; i<strTag.length(); ++i){
            data[nStart+i] = (byte)strTag.charAt(i);
        }
    }

    /**
     * Stores a 16-bit value little-endian, low byte first, as WAV requires; every value passed in
     * here is small and positive.
     */
    private static void FillWord2Data(byte[] data, int nStart, short wData){
        data[nStart] = (byte)(wData&0xff);
        data[nStart+1] = (byte)(wData/256);
    }

    /**
     * Stores a 32-bit value little-endian; for example 16000 (0x3E80) becomes the bytes 0x80,
     * 0x3E, 0, 0.
     */
    private static void FillInt2Data(byte[] data, int nStart, int nData){
        data[nStart ] = (byte)((nData)%256);
        data[nStart+1] = (byte)((nData/256)%256);
        data[nStart+2] = (byte)((nData/256/256)%256);
        data[nStart+3] = (byte)((nData>>24));
    }

    /**
     * Builds the standard 44-byte PCM WAV header for nLen data bytes; its format fields must agree
     * with the recorder settings in startRecord.
     */
    private static byte[] MakeWavHeader(int nLen){
        byte[] wavHeader = new byte[44];
        FillString2Data(wavHeader, 0, "RIFF");
        // The RIFF size field counts the file size minus 8, which is length plus 36.
        FillInt2Data( wavHeader, 4, nLen+36);
        FillString2Data( wavHeader, 8, "WAVE");
        FillString2Data( wavHeader, 12, "fmt ");
        // The fmt chunk: size 16, format 1 (PCM), 1 channel, 8000 Hz sample rate.
        FillInt2Data( wavHeader, 16, 16);
        FillWord2Data( wavHeader, 20, (short)1);
        FillWord2Data( wavHeader, 22, (short)1);
        FillInt2Data( wavHeader, 24, 8000);
        // Byte rate is 8000 × 2 = 16000, and block align is 2 bytes per mono 16-bit sample.
        FillInt2Data( wavHeader, 28, 16000);
        FillWord2Data( wavHeader, 32, (short)2);
        FillWord2Data( wavHeader, 34, (short)16);
        FillString2Data( wavHeader, 36, "data");
        FillInt2Data(wavHeader, 40, nLen);
        return wavHeader;
    }
}
