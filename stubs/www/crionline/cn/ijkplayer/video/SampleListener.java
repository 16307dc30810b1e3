// Stand-in for the video player wrapper's SampleListener (not served by any registry here): only
// the members this app calls.
package www.crionline.cn.ijkplayer.video;

/** Player callbacks; subclasses override the ones they need. */
public class SampleListener {

    public SampleListener() {
    }

    /** Called once the media at url is prepared and playback has started. */
    public void onPrepared(String url, Object... objects) {
    }
}
