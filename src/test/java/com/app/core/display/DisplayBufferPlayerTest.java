/*
 * Tests DisplayBufferPlayer by putting entries into the shared BufferEntry ring and recording what
 * each listener hears. The first test lets the player's own thread run and checks both the order
 * of the non-sample callbacks and the pace of the sample frames. The second stops the thread and
 * drives update() by hand to check the wait-for-threshold and catch-up rules.
 */
package com.app.core.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.playback.model.PlaybackStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Entries put into the ring, played by DisplayBufferPlayer at the display rate (200 a second). */
@RunWith(RobolectricTestRunner.class)
public class DisplayBufferPlayerTest {

    private final DisplayBufferPlayer player = new DisplayBufferPlayer();
    /**
     * Synchronized lists and a volatile field are used because the listeners run on the player's
     * thread while the test thread reads them.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> sampleTimes = Collections.synchronizedList(new ArrayList<>());
    private volatile short lastSample;

    {
        // JUnit makes a new instance for each test, so each test starts with these listeners
        // freshly attached and empty lists.
        player.sampleListener = new Listeners.SampleListener() {
            @Override
            public void onSamples(short[] samples) {
                sampleTimes.add(System.currentTimeMillis());
                lastSample = samples[0];
            }

            @Override
            public void onContact(boolean contact) {
                heard.add("contact " + contact);
            }
        };
        player.vectorListener = new Listeners.VectorListener() {
            @Override
            public void onMagnitude(float magnitude) {
                heard.add(String.format("magnitude %.3f", magnitude));
            }

            @Override
            public void onVector(short x, short y, short z) {
                heard.add("vector " + x + "," + y + "," + z);
            }
        };
        player.valueListener = v -> heard.add("value " + v);
        player.shortListener = v -> heard.add("short " + v);
        player.controlListener = c -> heard.add("control " + c);
        player.progressListener = p -> heard.add("progress " + p);
        player.eventHandler = () -> heard.add("event");
    }

    /**
     * Keys cycle 0, 1, 2 and each packet's one sample is its index, so the last sample of
     * putSamples(1, 250) is 250.
     */
    private static void putSamples(int from, int n) {
        for (int i = from; i < from + n; i++) {
            BufferEntry.put(i % 3, new short[]{(short) i});
        }
    }

    @Test
    public void eachKindReachesItsListenerAndSamplesPlayAtTheDisplayRate() throws Exception {
        player.start();
        PlaybackStatus status = new PlaybackStatus();
        status.control = 3;
        status.progress = 4500;
        putSamples(0, 1);
        BufferEntry.put(21, (short) 456);
        BufferEntry.put(21, (short) 2500);
        BufferEntry.put(22, new short[]{256, 0, 0});
        BufferEntry.put(23, status);
        BufferEntry.put(23, null);
        BufferEntry.put(-16777213, true);
        BufferEntry.put(-16777214, null);
        BufferEntry.put(-16777216, (short) 72);
        putSamples(1, 250);
        long end = System.currentTimeMillis() + 6000;
        while (sampleTimes.size() < 251 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        player.stop();

        // Non-sample entries are heard in put order; e.g. the short 2500 is heard as value 250,
        // and a null status as control 0 and progress 10000.
        assertEquals(Arrays.asList("value 456", "value 250", "magnitude 0.998", "vector 256,0,0", "control 3",
                "progress 4500", "control 0", "progress 10000", "contact true", "event", "short 72"), heard);
        assertEquals(251, sampleTimes.size());
        assertEquals(250, lastSample);
        long took = sampleTimes.get(250) - sampleTimes.get(0);
        // The 250 frames after the first one take 1250 ms at 200 a second; the bounds leave room
        // for scheduling jitter.
        assertTrue("250 frames at 200 a second, took " + took + " ms", took >= 1000 && took < 3000);
    }

    @Test
    public void itWaitsUntilTheThresholdIsBufferedAndCatchesUpOnLagAboveThresholdPlusRate() throws Exception {
        player.start();
        player.stop();
        // After stop, update() is called on the test thread, so nothing plays except through these
        // calls.
        player.update();
        putSamples(0, 150);
        Thread.sleep(300);
        player.update();
        // 60 frames' time went by, but less than the threshold (the rate, 200) is buffered
        assertEquals(0, sampleTimes.size());

        putSamples(150, 850);
        long start = System.currentTimeMillis();
        for (int i = 0; i < 300; i++) {
            player.update();
        }
        // One frame lasts 5 ms at 200 a second, so this is the number of frames that the loop's
        // time was worth.
        long frames = (System.currentTimeMillis() - start) / 5;
        // the lag of 1000 is played down to the threshold on top of the rate, in almost no time
        int played = sampleTimes.size();
        // At least 800 must play (1000 buffered minus the threshold of 200), and at most 20 more
        // plus one for each elapsed frame.
        assertTrue(played + " played in " + frames + " frames' time", played >= 800 && played <= 820 + frames);
    }
}
