// Stand-in for the app's backend server, for local runs and tests: builds the short sine-tone WAV
// files that stand for podcast episodes and live streams, so no audio binaries are shipped.
package backend;

/** A mono 16-bit PCM WAV of a sine tone whose pitch follows the file name. */
final class ToneWav {
    private ToneWav() {
    }

    static byte[] build(String name, int seconds, int sampleRate) {
        // 220 Hz .. 880 Hz, stable per name, so different episodes sound different.
        double frequency = 220 + Math.floorMod(name.hashCode(), 661);
        int samples = seconds * sampleRate;
        int dataBytes = samples * 2;
        byte[] wav = new byte[44 + dataBytes];
        ascii(wav, 0, "RIFF");
        int32(wav, 4, 36 + dataBytes);
        ascii(wav, 8, "WAVE");
        ascii(wav, 12, "fmt ");
        int32(wav, 16, 16);            // fmt chunk size
        int16(wav, 20, 1);             // PCM
        int16(wav, 22, 1);             // mono
        int32(wav, 24, sampleRate);
        int32(wav, 28, sampleRate * 2); // byte rate
        int16(wav, 32, 2);             // block align
        int16(wav, 34, 16);            // bits per sample
        ascii(wav, 36, "data");
        int32(wav, 40, dataBytes);
        int fade = sampleRate / 50;    // 20 ms fade in and out against clicks
        for (int i = 0; i < samples; i++) {
            double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            int value = (int) Math.round(Math.sin(2 * Math.PI * frequency * i / sampleRate) * 8000 * envelope);
            int16(wav, 44 + i * 2, value);
        }
        return wav;
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void int16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void int32(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
