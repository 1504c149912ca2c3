package com.obvomex.youtube_extractor;

import static org.junit.Assert.assertEquals;

import com.obvomex.ObvoMex.AppUnderTest;
import com.obvomex.ObvoMex.ServerStandInTest;
import com.obvomex.ObvoMex.NewProcessTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The stream URL of a video, read from the watch page that the stand-in serves where YOUTUBE_WATCH_URL points. */
@RunWith(NewProcessTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class YoutubeExtractorTest extends ServerStandInTest {

    @Test
    public void aWatchLinkGivesThePreferredItagsStreamAndALinkWithoutAVideoIdFails() throws Exception {
        // the page lists itags 18, 22, the DASH 137 and a ciphered 251: 22 comes first
        assertEquals("url http://localhost:8080/api/youtube/videoplayback?v=Xy7ZqL0m4Ab&itag=22", extract("https://www.youtube.com/watch?v=Xy7ZqL0m4Ab"));
        assertEquals("failed null", extract("https://www.youtube.com/watch?list=summit"));
    }

    private static String extract(String link) throws InterruptedException {
        String[] outcome = new String[1];
        new YoutubeExtractor(RuntimeEnvironment.getApplication(), link, new YouTubeExtractionCallback() {
            @Override
            public void onUrlExtracted(String url) {
                outcome[0] = "url " + url;
            }

            @Override
            public void onFailed(String message) {
                outcome[0] = "failed " + message;
            }
        }).extract();
        return AppUnderTest.waitFor(() -> outcome[0]);
    }
}
