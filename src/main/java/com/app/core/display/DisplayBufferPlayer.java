/*
 * Plays back a ring of buffered entries at a fixed frame rate and passes each entry to whichever
 * listener fields are set. start reads the display rate into a FrameTimer and resets the clock.
 * Each update turns the wall-clock time since the previous call into a frame count, lets the
 * timer's three-state machine add catch-up frames or hold playback, and then walks entries from
 * the current index, dispatching them by code until that many sample entries have been consumed.
 * The inherited index and lastEntryTime persist between calls, so playback resumes where it
 * stopped, and frameCount feeds back into the next lag measurement.
 */
package com.app.core.display;

import com.app.core.AppSettings;
import com.app.core.display.Listeners.ControlListener;
import com.app.core.display.Listeners.PowerListener;
import com.app.core.display.Listeners.ProgressListener;
import com.app.core.display.Listeners.ReadyListener;
import com.app.core.display.Listeners.SampleListener;
import com.app.core.display.Listeners.ShortListener;
import com.app.core.display.Listeners.StateListener;
import com.app.core.display.Listeners.TimeListener;
import com.app.core.display.Listeners.ValueListener;
import com.app.core.display.Listeners.VectorListener;
import com.app.event.handler.EventHandler;
import com.app.playback.model.PlaybackStatus;

import java.io.IOException;

/**
 * Every listener field is public and may stay null; each dispatch site checks for null first, so
 * an unset listener only means that kind of entry is consumed silently.
 */
public class DisplayBufferPlayer extends BaseDisplayBuffer {
    public ControlListener controlListener;
    public EventHandler eventHandler;
    public PowerListener powerListener;
    public ProgressListener progressListener;
    public ReadyListener readyListener;
    public SampleListener sampleListener;
    public ShortListener shortListener;
    public StateListener stateListener;
    public TickListener tickListener;
    public TimeListener timeListener;
    public ValueListener valueListener;
    public VectorListener vectorListener;
    /**
     * Holds the pacing state that update reads and changes on every call: rate, threshold,
     * position, played, the lag bookkeeping and the catch-up fraction.
     */
    private FrameTimer timer = new FrameTimer();
    /**
     * lastTime is the wall-clock mark that computeFrameDelta measures from; it is moved forward
     * only by whole frames, so sub-frame time is never lost.
     */
    long startTime = 0, lastTime = 0;
    /**
     * Frames per second used for pacing; 200 gives a 5 ms frame. start replaces it with the
     * configured display rate and reset restores 200.
     */
    int rate = 200;
    /**
     * Count of sample entries dispatched since start; update copies it into timer.played to
     * measure lag.
     */
    long frameCount = 0;

    public DisplayBufferPlayer() {
        name = "DisplayReadMainBuffer";
        // The batch size is copied into the timer at the top of every update, so a later change
        // takes effect on the next call.
        batchSize = 50;
    }

    /**
     * Consumes entries from the current index until count sample entries (codes 0 to 2) have been
     * dispatched, and returns how many were. Other codes are dispatched but not counted, so one
     * call may consume many entries. It returns early with fewer than count when the entry reports
     * stopped or when its time is earlier than the last one played. This path never calls the tick
     * listener.
     */
    private int dispatchEvents(int count) {

        int num = 0;

        // only sample entries count toward the requested amount
        while (num < count) {
            this.entry.advance();

            long entryTime = BufferEntry.timeOf(this.index, this.entry);
            if (this.entry.isStopped()) {
                // Returns before index moves, so the next pass reads this same slot again.
                return num;
            }

            // A time earlier than the previous entry's is treated as the end of fresh data, not as
            // a new entry.
            if (entryTime < this.lastEntryTime) {
                return num;
            }

            boolean isSample = false;
            switch (this.entry.code) {
                case 0:
                case 1:
                case 2:
                    isSample = true;
                    if (this.sampleListener != null && this.entry.value instanceof short[]) {
                        this.sampleListener.onSamples((short[]) this.entry.value);
                    }
                    break;
                case 21:
                    if (this.valueListener != null) {
                        // The cast unboxes the Object value as a Short; any other boxed type
                        // throws ClassCastException.
                        short raw = (short) this.entry.value;
                        float level = 0.0f;
                        // Both ranges come out in the same units. For example, raw 500 becomes
                        // level 50.0 and then 500, while raw 2500 becomes 25.0 and then 250.
                        // Negative values and values above 5010 give level 0 and are reported as
                        // 0.
                        if (raw >= 0 && raw < 1000) {
                            level = raw / 10.0f;
                        } else if (raw >= 1000 && raw <= 5010) {
                            level = raw / 100.0f;
                        }

                        this.valueListener.onValue((short) (level * 10));
                    }
                    break;
                case -16777216:
                    if (this.shortListener != null) {
                        this.shortListener.onValue((short) this.entry.value);
                    }
                    break;
                case 22: {
                    if (this.vectorListener != null) {
                        // Each of the three components is scaled by 0.0039 before the magnitude is
                        // taken. For example, (256, 0, 0) gives about 0.998, while onVector still
                        // receives the unscaled shorts.
                        float ax = ((short[]) this.entry.value)[0] * 0.0039f;
                        float ay = ((short[]) this.entry.value)[1] * 0.0039f;
                        float az = ((short[]) this.entry.value)[2] * 0.0039f;
                        float magnitude = (float) Math.sqrt(ax * ax + ay * ay + az * az);
                        this.vectorListener.onMagnitude(magnitude);
                        this.vectorListener.onVector(((short[]) this.entry.value)[0], ((short[]) this.entry.value)[1], ((short[]) this.entry.value)[2]);
                    }
                    break;
                }
                case -16777213:
                    if (this.sampleListener != null && this.entry.value instanceof Boolean) {
                        this.sampleListener.onContact(((Boolean) this.entry.value).booleanValue());
                    }
                    break;
                case -16777214: {
                    if (this.eventHandler != null) {
                        this.eventHandler.handle();
                    }
                    break;

                }
                case 23:
                    if (this.entry.value == null) {
                        if (this.controlListener != null) {
                            this.controlListener.onControl(0);
                        }

                        if (this.progressListener != null) {
                            // A status entry with no payload is reported as the fixed pair control
                            // 0 and progress 10000.
                            this.progressListener.onProgress(10000);
                        }
                    } else if (this.entry.value instanceof PlaybackStatus) {
                        PlaybackStatus status = (PlaybackStatus) this.entry.value;
                        if (this.controlListener != null) {
                            this.controlListener.onControl(status.control);
                        }

                        if (this.progressListener != null) {
                            this.progressListener.onProgress(status.progress);
                        }
                    }
                    break;
                case 25:
                    break;
                case 251:
                    break;
            }

            if (isSample) {
                ++num;
            }

            // Only an entry that was fully dispatched updates the last time and advances index,
            // which wraps to 0 at BufferEntry.size() so the buffer is read as a ring.
            this.lastEntryTime = entryTime;
            ++this.index;
            if (this.index >= BufferEntry.size()) {
                this.index = 0;
            }

            if (num >= count) {
                return num;
            }
        }

        return num;
    }

    private void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    private void setVectorListener(VectorListener listener) {
        vectorListener = listener;
    }

    private void setShortListener(ShortListener listener) {
        shortListener = listener;
    }

    private void setSampleListener(SampleListener listener) {
        sampleListener = listener;
    }

    private void setControlListener(ControlListener l) {
        controlListener = l;
    }

    private void setTimeListener(TimeListener listener) {
        timeListener = listener;
    }

    private void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    private void setPowerListener(PowerListener listener) {
        powerListener = listener;
    }

    private void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private void setValueListener(ValueListener listener) {
        valueListener = listener;
    }

    /**
     * ListenerSet implements every listener type, so one object can be assigned to all twelve
     * fields at once, replacing any that were set one by one.
     */
    private void setAllListeners(ListenerSet all) {
        this.vectorListener = all;
        this.shortListener = all;
        this.sampleListener = all;
        this.tickListener = all;
        this.controlListener = all;
        this.timeListener = all;
        this.progressListener = all;
        this.powerListener = all;
        this.stateListener = all;
        this.valueListener = all;
        this.eventHandler = all;
        this.readyListener = all;
    }

    private void setTickListener(TickListener listener) {
        this.tickListener = listener;
    }

    private void setEventHandler(EventHandler listener) {
        this.eventHandler = listener;
    }

    /**
     * Dispatches a single given entry by code, as the loops do, but leaves index and lastEntryTime
     * alone. It returns true only for sample codes 0 to 2, and like dispatchEvents it does not
     * tick.
     */
    private boolean handleEvent(BufferEntry e) {
        boolean isSample = false;
        switch (e.code) {
            case 0:
            case 1:
            case 2:
                isSample = true;
                if (this.sampleListener != null && e.value instanceof short[]) {
                    this.sampleListener.onSamples((short[]) e.value);
                }
                break;
            case 21:
                if (this.valueListener != null) {
                    short raw = (short) e.value;
                    float level = 0.0f;
                    if (raw >= 0 && raw < 1000) {
                        level = raw / 10.0f;
                    } else if (raw >= 1000 && raw <= 5010) {
                        level = raw / 100.0f;
                    }

                    this.valueListener.onValue((short) (level * 10));
                }
                break;
            case -16777216:
                if (this.shortListener != null) {
                    this.shortListener.onValue((short) e.value);
                }
                break;
            case 22: {
                if (this.vectorListener != null) {
                    float ax = ((short[]) e.value)[0] * 0.0039f;
                    float ay = ((short[]) e.value)[1] * 0.0039f;
                    float az = ((short[]) e.value)[2] * 0.0039f;
                    float magnitude = (float) Math.sqrt(ax * ax + ay * ay + az * az);
                    this.vectorListener.onMagnitude(magnitude);
                    this.vectorListener.onVector(((short[]) e.value)[0], ((short[]) e.value)[1], ((short[]) e.value)[2]);
                }
                break;
            }
            case -16777213:
                if (this.sampleListener != null && e.value instanceof Boolean) {
                    this.sampleListener.onContact(((Boolean) e.value).booleanValue());
                }
                break;
            case 23:
                if (e.value == null) {
                    if (this.controlListener != null) {
                        this.controlListener.onControl(0);
                    }

                    if (this.progressListener != null) {
                        this.progressListener.onProgress(10000);
                    }
                } else if (e.value instanceof PlaybackStatus) {
                    PlaybackStatus status = (PlaybackStatus) e.value;
                    if (this.controlListener != null) {
                        this.controlListener.onControl(status.control);
                    }

                    if (this.progressListener != null) {
                        this.progressListener.onProgress(status.progress);
                    }
                }
                break;
            case -16777214:
                if (this.eventHandler != null) {
                    this.eventHandler.handle();
                }
                break;

            case 251:
                break;
            case 25:
                break;
        }

        return isSample;
    }

    /**
     * Returns how many whole frames have elapsed since lastTime, using integer division. At rate
     * 200 a frame is 1000/200 = 5 ms, so 23 ms elapsed gives 4 frames with 3 ms left over.
     */
    private int computeFrameDelta() {
        long curTime = System.currentTimeMillis();
        long frameDelta = curTime - lastTime;
        long ts = 1000 / rate;
        int nframes = (int) (frameDelta / ts);
        long rem = frameDelta % ts;
        // Moving lastTime back by the remainder carries the leftover 3 ms into the next call
        // instead of dropping it.
        lastTime = curTime - rem;
        return nframes;
    }

    @Override
    public final void start() {
        rate = AppSettings.getInstance().displayRate;
        timer.rate = rate;
        // the lag threshold is kept at least as large as the rate
        int timerRate = timer.rate;
        // Keeps the lag threshold at least one second's worth of frames, so a small configured
        // threshold cannot push the timer into catch-up at once.
        if (timer.threshold < timerRate) {
            timer.threshold = timerRate;
        }
        frameCount = 0;
        startTime = System.currentTimeMillis();
        // Setting lastTime to the start instant makes the first update measure elapsed time from
        // here and not from zero.
        lastTime = startTime;
        super.start();
    }

    @Override
    protected final void reset() throws IOException {
        // The parent's reset runs first; the clock fields and the rate are cleared only
        // afterwards.
        super.reset();
        lastTime = 0;
        startTime = 0;
        rate = 200;
    }

    @Override
    public final void update() {
        // Each call first measures elapsed frames, then updates the timer's view of buffer
        // position against frames played, then lets the state machine adjust the frame budget
        // before any entries are consumed.
        timer.batchSize = batchSize;
        // Position of the newest buffered entry relative to the inherited baseTime; the change
        // since the previous call is appended to timer.deltas.
        long pos = BufferEntry.head().time - baseTime;
        int nframes = computeFrameDelta();
        timer.deltas.add((int) (pos - timer.position));
        timer.position = pos;
        timer.played = frameCount;
        // Lag is buffered position minus samples already played; positive means data is waiting,
        // and zero or less means playback has caught up with the buffer.
        long lag = timer.position - timer.played;
        // 0: normal, 1: catching up on lag, 2: waiting for the buffer to refill
        switch (timer.state) {
            case 0:
                // Catch-up begins only when lag exceeds threshold plus rate. The catch-up fields
                // are cleared and the lag start time is recorded before updateLag, so the new run
                // starts from clean totals. This call still plays only the normal frame count.
                if (lag > timer.threshold + timer.rate) {
                    timer.extraFrames = 0;
                    timer.fraction = 0.0f;
                    timer.step = 0.0f;
                    timer.lagStartTime = 0;
                    timer.lagTotal = 0;
                    timer.lagCount = 0;
                    timer.lagStartTime = System.currentTimeMillis();
                    timer.updateLag(lag);
                    timer.setState(1);
                    break;
                }
                // With nothing ahead to play, playback holds in state 2 instead of reading past
                // the buffered data.
                if (lag <= 0) {
                    timer.setState(2);
                    nframes = 0;
                }
                break;
            case 1:
                if (lag <= timer.threshold) {
                    timer.setState(0);
                    timer.extraFrames = 0;
                    timer.fraction = 0.0f;
                    timer.step = 0.0f;
                    timer.lagStartTime = 0;
                    timer.lagTotal = 0;
                    timer.lagCount = 0;
                } else {
                    // The per-call step is accumulated and only whole frames are added. For
                    // example, fraction 0.7 plus step 0.5 gives 1.2, so 1 extra frame is played
                    // and 0.2 carries to the next call.
                    timer.updateLag(lag);
                    float f = timer.fraction + timer.step;
                    timer.extraFrames = (int) f;
                    timer.fraction = f - timer.extraFrames;
                }
                // After a return to state 0 extraFrames was just zeroed, so this adds nothing on
                // that call.
                nframes += timer.extraFrames;
                break;
            case 2:
                // A threshold of 0 keeps playback held here indefinitely. Even once enough lag has
                // built up, this call plays nothing and normal play resumes on the next update.
                if (timer.threshold > 0 && lag >= timer.threshold) {
                    timer.setState(0);
                }
                nframes = 0;
                break;
            default:
                nframes = 0;
                break;
        }

        int num = 0;
        // Same walk as dispatchEvents, except that each sample entry also fires the tick listener,
        // and nframes may have been raised by catch-up or zeroed by a hold.
        while (num < nframes) {
            this.entry.advance();
            long entryTime = BufferEntry.timeOf(this.index, this.entry);
            // Breaking here leaves index on this slot, so the next update retries it.
            if (this.entry.isStopped()) {
                break;
            }

            if (entryTime < this.lastEntryTime) {
                break;
            }

            boolean isSample = false;
            switch (this.entry.code) {
                case 0:
                case 1:
                case 2:
                    isSample = true;
                    if (this.sampleListener != null && this.entry.value instanceof short[]) {
                        this.sampleListener.onSamples((short[]) this.entry.value);
                    }
                    // each sample played is a tick of the clock that times a recording
                    if (this.tickListener != null) {
                        this.tickListener.onTick();
                    }
                    break;
                case 21:
                    if (this.valueListener != null) {
                        // The cast unboxes the Object value as a Short; any other boxed type
                        // throws ClassCastException.
                        short raw = (short) this.entry.value;
                        float level = 0.0f;
                        // Both ranges come out in the same units, for example 500 becomes 500 and
                        // 2500 becomes 250; anything outside 0 to 5010 is reported as 0.
                        if (raw >= 0 && raw < 1000) {
                            level = raw / 10.0f;
                        } else if (raw >= 1000 && raw <= 5010) {
                            level = raw / 100.0f;
                        }

                        this.valueListener.onValue((short) (level * 10));
                    }
                    break;
                case -16777216:
                    if (this.shortListener != null) {
                        this.shortListener.onValue((short) this.entry.value);
                    }
                    break;
                case 22: {
                    if (this.vectorListener != null) {
                        // Each component is scaled by 0.0039 for the magnitude, while onVector
                        // receives the raw shorts.
                        float ax = ((short[]) this.entry.value)[0] * 0.0039f;
                        float ay = ((short[]) this.entry.value)[1] * 0.0039f;
                        float az = ((short[]) this.entry.value)[2] * 0.0039f;
                        float magnitude = (float) Math.sqrt(ax * ax + ay * ay + az * az);
                        this.vectorListener.onMagnitude(magnitude);
                        this.vectorListener.onVector(((short[]) this.entry.value)[0], ((short[]) this.entry.value)[1], ((short[]) this.entry.value)[2]);
                    }
                    break;
                }
                case -16777213:
                    if (this.sampleListener != null && this.entry.value instanceof Boolean) {
                        this.sampleListener.onContact(((Boolean) this.entry.value).booleanValue());
                    }
                    break;
                case 23:
                    if (this.entry.value == null) {
                        if (this.controlListener != null) {
                            this.controlListener.onControl(0);
                        }

                        // A status entry with no payload is reported as control 0 and progress
                        // 10000.
                        if (this.progressListener != null) {
                            this.progressListener.onProgress(10000);
                        }
                    } else if (this.entry.value instanceof PlaybackStatus) {
                        PlaybackStatus status = (PlaybackStatus) this.entry.value;
                        if (this.controlListener != null) {
                            this.controlListener.onControl(status.control);
                        }

                        if (this.progressListener != null) {
                            this.progressListener.onProgress(status.progress);
                        }
                    }
                    break;
                case -16777214:
                    if (this.eventHandler != null) {
                        this.eventHandler.handle();
                    }
                    break;
                // Codes 25 and 251 are consumed and advance index but reach no listener.
                case 25:
                    break;
                case 251:
                    break;
            }

            if (isSample) {
                ++num;
            }
            // The time and index advance only after dispatch; index wraps to 0 at
            // BufferEntry.size().
            this.lastEntryTime = entryTime;
            ++this.index;
            if (this.index >= BufferEntry.size()) {
                this.index = 0;
            }

            if (num >= nframes) {
                break;
            }
        }

        // Only counted samples are added, so the next call's lag reflects what was actually
        // played, including a shortfall when the loop stopped early.
        frameCount += num;
    }

    /**
     * Fired once for each sample entry played by update, and by no other dispatch path.
     */
    public interface TickListener {
        void onTick();
    }

    /**
     * A single type that is every listener, so one object can be passed to setAllListeners.
     */
    public interface ListenerSet extends ReadyListener, Listeners.VectorListener, ShortListener, SampleListener, ControlListener, TimeListener, ProgressListener, PowerListener, StateListener, ValueListener, TickListener, EventHandler {
    }
}
